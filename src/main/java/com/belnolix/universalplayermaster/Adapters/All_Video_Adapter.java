/*
 * Binds video models to rows showing the name, the duration as m:ss through
 * All_Audio_Adapter.time, and a frame taken from the str_thumb file by Search_video_adap. A tap
 * pauses the shared audio player through MainActivity.pauseall and then opens PlayerActivity_test
 * with the video's URL as the intent data and its name as the title. The fragmentActivity passed
 * in must be a MainActivity, because the tap casts it.
 */
package com.belnolix.universalplayermaster.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.universalplayermaster.Activities.MainActivity;
import com.belnolix.universalplayermaster.Activities.PlayerActivity_test;
import com.belnolix.universalplayermaster.Model_clases.Model_class;
import com.belnolix.universalplayermaster.R;

import java.util.ArrayList;

/**
 * Lists the device's videos with a frame of each. Tapping a row pauses the audio and plays the
 * video in PlayerActivity_test.
 */
public class All_Video_Adapter extends RecyclerView.Adapter<All_Video_Adapter.ViewHolder> {

    Context context;
    ArrayList<Model_class> list;
    FragmentActivity fragmentActivity;

    public All_Video_Adapter(Context context, ArrayList<Model_class> list, FragmentActivity fragmentActivity) {
        this.context = context;
        this.list = list;
        this.fragmentActivity = fragmentActivity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView name, duration;

        public ViewHolder(View v) {
            super(v);
            thumb = (ImageView) v.findViewById(R.id.thumb);
            name = (TextView) v.findViewById(R.id.name);
            duration = (TextView) v.findViewById(R.id.duration);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_video_adap, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Model_class video = list.get(position);
        holder.name.setText(video.getName());
        holder.duration.setText(All_Audio_Adapter.time(video.getDuration()));
        // Holders are recycled, so the placeholder is set before the frame lookup. Otherwise a row
        // whose frame fails would keep the previous video's picture.
        holder.thumb.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
        // The frame is fetched while the row binds. Catching Throwable covers errors as well as
        // exceptions from the extraction.
        try {
            Bitmap frame = Search_video_adap.retriveVideoFrameFromVideo(video.getStr_thumb());
            if (frame != null) {
                holder.thumb.setImageBitmap(frame);
            }
        } catch (Throwable throwable) {
            // No frame: the placeholder stays.
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) fragmentActivity).pauseall();
                Intent mIntent = new Intent(context, PlayerActivity_test.class);
                // PlayerActivity_test reads only the data URI and video_name. The other extras and
                // the action go along unused there.
                mIntent.setData(Uri.parse(video.getUrl()))
                        .putExtra("extension", "")
                        .putExtra("ad_tag_uri", "")
                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                mIntent.putExtra("video_name", video.getName());
                context.startActivity(mIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
