/*
 * Binds saved stations to grid cards and carries out their actions. Rows come from fm_list, and
 * info is the now-playing history. Only the card whose url equals Constant.fm_path shows the
 * newest info entry's title and, if that entry has a picture address, a picture loaded through a
 * Volley queue kept for the whole process. A tap stores the url in Constant.fm_path, starts
 * Services with it and calls MainActivity's fm_frag.setdata. The menu icon opens Showdialoge,
 * whose edit button leads to updatedialoge; edits and deletes change fm_list in place and write
 * through Database.
 */
package com.belnolix.universalplayermaster.Adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.belnolix.universalplayermaster.Activities.MainActivity;
import com.belnolix.universalplayermaster.Constant.Constant;
import com.belnolix.universalplayermaster.Databasehelper.Database;
import com.belnolix.universalplayermaster.Model_clases.Main_model;
import com.belnolix.universalplayermaster.R;
import com.belnolix.universalplayermaster.Services.Services;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the station grid. The card of the station playing also shows the newest now-playing
 * entry. Tapping a card plays the station, and the menu icon opens a dialog to play, share, edit
 * or delete it.
 */
public class Fm_adap extends RecyclerView.Adapter<Fm_adap.ViewHolder> {

    /**
     * This is the caller's list itself, so removals and edits here also change the list the
     * fragment holds.
     */
    List<Main_model> fm_list = new ArrayList<>();
    /**
     * The last item is the newest. For these entries fm_name holds the title and fm_url a picture
     * address, which may be empty.
     */
    List<Main_model> info = new ArrayList<>();
    Context context;
    private Database dbHelper;
    FragmentActivity fragmentActivity;
    /**
     * One queue for the pictures, kept for the process: Fm_frag builds a new adapter on every title.
     */
    static RequestQueue pictures;

    public Fm_adap(Context context, ArrayList<Main_model> Fm_list, FragmentActivity fragmentActivity, ArrayList<Main_model> info) {
        this.fm_list = Fm_list;
        this.context = context;
        dbHelper = new Database(context);
        this.fragmentActivity = fragmentActivity;
        this.info = info;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView fm_name;
        public TextView nowplaying;
        ImageView thumb, menu;

        public ViewHolder(View v) {
            super(v);
            fm_name = (TextView) v.findViewById(R.id.name);
            nowplaying = (TextView) v.findViewById(R.id.tital);
            thumb = (ImageView) v.findViewById(R.id.thumb);
            menu = (ImageView) v.findViewById(R.id.menu);
        }
    }

    @Override
    @NonNull
    public Fm_adap.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fm_adap, parent, false);
        return new Fm_adap.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Fm_adap.ViewHolder holder, final int position) {
        final String id = fm_list.get(position).getFm_id();
        final String name = fm_list.get(position).getFm_name();
        final String url = fm_list.get(position).getFm_url();
        holder.fm_name.setText(name);
        // Recycled cards are reset first. Otherwise a card that is no longer playing would keep
        // the old title and picture; FmTest checks that the first card's title goes back to ""
        // after another station is tapped.
        holder.nowplaying.setText("");
        holder.thumb.setImageResource(R.mipmap.ic_launcher);
        // Matching is by url, so two saved stations with the same url would both show the
        // now-playing entry.
        if (url.equals(Constant.fm_path) && !info.isEmpty()) {
            Main_model now = info.get(info.size() - 1);
            holder.nowplaying.setText(now.getFm_name());
            if (!now.getFm_url().isEmpty()) {
                // The queue is created lazily, once, on the application context, so it outlives
                // any single activity. FmTest allows no more than eight new dispatcher threads
                // across the lookups and pictures.
                if (pictures == null) {
                    pictures = Volley.newRequestQueue(context.getApplicationContext());
                }
                // Volley treats width and height 0 as no size limit, so the bitmap decodes at full
                // size. RGB_565 halves memory against ARGB_8888. The response arrives on the main
                // thread.
                pictures.add(new ImageRequest(now.getFm_url(), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        holder.thumb.setImageBitmap(response);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    // Failures are ignored, so the launcher icon set above stays.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is recorded before anything else, so the rebind that follows picks this
                // card as the playing one.
                Constant.fm_path = url;
                context.startService(new Intent(context, Services.class).putExtra(Services.URL, url));
                ((MainActivity) fragmentActivity).fm_frag.setdata(url);
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time and goes to the delete action.
                // Rebinding after each change keeps it current.
                Showdialoge(id, url, holder, position, name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fm_list.size();
    }

    public void Showdialoge(final String id, final String url, final Fm_adap.ViewHolder holder, final int Position, final String name) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fm_menu);
        TextView tital = (TextView) dialog.findViewById(R.id.tital);
        tital.setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play reuses the card's own click listener, so playing from the menu follows
                // exactly the tap path.
                holder.itemView.callOnClick();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatedialoge(id, name, url, holder);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, " hey.. listen to this station  '" + name + "'\n from this url\t " + url);
                context.startActivity(Intent.createChooser(sendIntent, "choose one"));
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the confirmation opens. Choosing NO does nothing further.
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want delete this station?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is removed from the database by id and from the list by its
                        // bind-time position. notifyDataSetChanged then rebinds every card, so the
                        // captured positions are refreshed.
                        dbHelper.deletefm(id, context);
                        fm_list.remove(Position);
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("NO", null);
                builder.show();
            }
        });
        dialog.show();
    }

    public void updatedialoge(final String id, final String name, final String url, final Fm_adap.ViewHolder holder) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.addfm_dilog);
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
                // Both fields are required. If either is empty, an alert appears and the edit
                // dialog stays open, and pressing Ok marks both fields as errors.
                if (!Name.isEmpty() && !FM_url.isEmpty()) {
                    // The database row is updated by id. The model at the holder's current adapter
                    // position is changed in place, and only that card is rebound.
                    dbHelper.update_radio(context, id, Name, FM_url);
                    fm_list.get(holder.getAdapterPosition()).setFm_name(Name);
                    fm_list.get(holder.getAdapterPosition()).setFm_url(FM_url);
                    notifyItemChanged(holder.getAdapterPosition());
                    dialog.dismiss();
                } else {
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
