/*
 * Binds a list of saved video entries (name and URL) to RecyclerView rows and decides what a tap
 * does. If a row's URL contains a YouTube host, it opens in the YouTube app when that app is
 * installed, or through a generic view intent when it is not. Any other URL pauses playback in
 * MainActivity and starts PlayerActivity_test. The row's menu icon opens a dialog for play, share,
 * edit and delete. Edit and delete change both the Database and the in-memory fm_list, then
 * refresh the adapter. The constructor keeps the caller's list itself rather than a copy, so those
 * changes reach the caller too.
 */
package com.belnolix.universalplayermaster.Adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnolix.universalplayermaster.Activities.MainActivity;
import com.belnolix.universalplayermaster.Activities.PlayerActivity_test;
import com.belnolix.universalplayermaster.Databasehelper.Database;
import com.belnolix.universalplayermaster.Model_clases.Main_model;
import com.belnolix.universalplayermaster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Search_video_adap extends RecyclerView.Adapter<Search_video_adap.ViewHolder> {

    /**
     * Backing list for the rows; the constructor replaces this initial empty list with the
     * caller's list.
     */
    List<Main_model> fm_list = new ArrayList<>();
    Context context;
    private Database dbHelper;
    /**
     * Cast to MainActivity when a non-YouTube row is tapped, so it must be a MainActivity instance
     * on that path.
     */
    FragmentActivity fragmentActivity;
    public Search_video_adap(Context context, ArrayList<Main_model> Fm_list, FragmentActivity fragmentActivity) {
        this.fm_list = Fm_list;
        this.context = context;
        // One Database helper per adapter, used by the delete and edit actions.
        dbHelper = new Database(context);
        this.fragmentActivity=fragmentActivity;

    }

    /**
     * Caches each inflated row's views once so that binding does not repeat the findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView fm_name;
        public TextView fm_url;
        ImageView thumb, menu, video_type;
        public RelativeLayout back;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            fm_name = (TextView) v.findViewById(R.id.name);
            fm_url = (TextView) v.findViewById(R.id.url);
            thumb = (ImageView) v.findViewById(R.id.thumb);
            menu = (ImageView) v.findViewById(R.id.menu);
            video_type = (ImageView) v.findViewById(R.id.video_type);
            back = (RelativeLayout) v.findViewById(R.id.background);
        }
    }

    // Returns the frame closest to the 10 second mark of the video
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // On API 14 and later the overload with a header map is used; an empty map sends no
            // extra request headers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so 10 * 1000000 is 10,000,000 µs; OPTION_CLOSEST
            // picks the nearest frame even if it is not a sync frame, and the result can be null
            // when no frame is available.
            bitmap = mediaMetadataRetriever.getFrameAtTime(10 * 1000000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in setup or extraction is rethrown as a Throwable carrying the original
            // message, so callers must catch Throwable.
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
        } finally {
            // Runs in finally, so the retriever is released whether extraction succeeded or threw;
            // the null check covers a failure in the constructor itself.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    @Override
    @NonNull
    public Search_video_adap.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.s_video_adap, parent, false);
        return new Search_video_adap.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Search_video_adap.ViewHolder holder, final int position) {

        holder.fm_name.setText(fm_list.get(position).getFm_name());
        holder.fm_url.setText(fm_list.get(position).getFm_url());
        // Captured as finals so the listeners below use the values from this bind.
        final String id = fm_list.get(position).getFm_id();
        final String name = fm_list.get(position).getFm_name();
        final String url = fm_list.get(position).getFm_url();
        // This is a substring test, so any URL containing one of these hosts gets the YouTube
        // icon; it must stay in step with the same test in the click handler below.
        if (url.contains("www.youtube.com") || url.contains("m.youtube.com") || url.contains("https://www.youtube.com") || url.contains("youtu.be")) {
            holder.video_type.setImageResource(R.drawable.ic_videologo);
        } else {
            holder.video_type.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (url.contains("www.youtube.com") || url.contains("m.youtube.com") || url.contains("https://www.youtube.com") || url.contains("youtu.be")) {
                    PackageManager manager = context.getPackageManager();
                    // Used only to learn whether the YouTube app is installed; when it is, a new
                    // VIEW intent pinned to that package replaces it so that the app opens this
                    // URL.
                    Intent i = manager.getLaunchIntentForPackage("com.google.android.youtube");
                    if (i == null) {
                        // With no YouTube app installed, the system picks any handler for the URL,
                        // e.g. a browser.
                        watchYoutubeVideo(context, url);

                    } else {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.setPackage("com.google.android.youtube");
                        context.startActivity(i);
                    }

                }
                else {
                    ((MainActivity)fragmentActivity).pauseall();
                    // The URL goes in as intent data, with empty extension and ad_tag_uri extras,
                    // the row name as video_name, and a fixed custom action.
                    Intent mIntent = new Intent(context, PlayerActivity_test.class);
                    mIntent.setData(Uri.parse(fm_list.get(position).getFm_url()))
                            .putExtra("extension", "")
                            .putExtra("ad_tag_uri", "")
                            .setAction("com.google.android.exoplayer.demo.action.VIEW");
                    mIntent.putExtra("video_name", fm_list.get(position).getFm_name());
                    context.startActivity(mIntent);
                }
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the bind-time values and the holder, so the dialog's play button can
                // reuse this row's click handler.
                Showdialoge(id, url, holder, position, name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fm_list.size();
    }

    /**
     * Builds and shows a title-less menu dialog for one row; tapping outside does not close it,
     * only close or an action does.
     */
    public void Showdialoge(final String id, final String url, final Search_video_adap.ViewHolder holder, final int Position, final String name) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fm_menu);
        RelativeLayout play = dialog.findViewById(R.id.play);
        RelativeLayout share = dialog.findViewById(R.id.share);
        RelativeLayout delete = dialog.findViewById(R.id.delete);
        RelativeLayout edit = dialog.findViewById(R.id.edit);
        ImageView thumb = dialog.findViewById(R.id.thumb);
        TextView tital = (TextView) dialog.findViewById(R.id.tital);
        TextView tv_name = (TextView) dialog.findViewById(R.id.name);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        // The title view in the fm_menu layout is hidden, and only the row name is shown.
        tital.setVisibility(View.GONE);
        tv_name.setText(name);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the row's own click listener, so play follows the same YouTube-or-player
                // branch as a tap.
                holder.itemView.callOnClick();
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu stays open underneath while the edit dialog runs.
                updatedialoge(context, id, name, url, holder);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                // The share text embeds the row's name and URL; createChooser makes the user pick
                // the target app each time.
                String sAux = " hey.. watch this fantastic video  '" + name + "'\n from this url\t " + url;
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux + "\n Also you can install this fantastic app ");
                context.startActivity(Intent.createChooser(sendIntent, "choose one"));
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the confirmation appears.
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want delete this file?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the entry from the database first, then from the list at the
                        // position captured when the row was bound, then redraws every row.
                        dbHelper.deletevideo(id, context);
                        fm_list.remove(Position);
                        notifyDataSetChanged();
                    }
                });

                builder.setNegativeButton("NO", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // NO only closes the confirmation, and nothing is deleted.
                                dialog.cancel();
                            }
                        });
                builder.show();
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Uses an implicit VIEW intent with no package, so the system chooses the handler;
     * startActivity throws ActivityNotFoundException if there is none.
     */
    public static void watchYoutubeVideo(Context context, String url) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW);
        appIntent.setData(Uri.parse(url));
        context.startActivity(appIntent);

    }


    /**
     * Reuses the add-video dialog for editing, prefilled with the current name and URL, with its
     * button relabelled Update.
     */
    public void updatedialoge(final Context context, final String id, final String name, final String url, final Search_video_adap.ViewHolder holder) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.addvideo_dilog);
        final EditText fmname = (EditText) dialog.findViewById(R.id.name);
        final EditText fmurl = (EditText) dialog.findViewById(R.id.url);
        Button save = (Button) dialog.findViewById(R.id.save);
        save.setText("Update");
        fmname.setText(name);
        fmurl.setText(url);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Name = fmname.getText().toString();
                String FM_url = fmurl.getText().toString();
                // Both fields must be non-empty; text made only of spaces still passes this check.
                if (!Name.isEmpty() && !FM_url.isEmpty()) {
                    dbHelper.update_video(context, id, Name, FM_url);
                    // The position is read from the holder at save time, so the edit lands on the
                    // row's current list slot, while the database row is matched by the bound id.
                    fm_list.get(holder.getAdapterPosition()).setFm_name(Name);
                    fm_list.get(holder.getAdapterPosition()).setFm_url(FM_url);
                    notifyItemChanged(holder.getAdapterPosition());
                    dialog.dismiss();
                } else {
                    // Empty input leaves the edit dialog open; after Ok, both fields are flagged,
                    // even one that was filled.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("You Must Fill All The Fields");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            fmname.setError("Compulsory Field");
                            fmurl.setError("Compulsory Field");
                        }
                    });
                    builder.create().show();

                }
            }
        });
        dialog.show();
    }

}
