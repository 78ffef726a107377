/*
 * Binds song models to rows and narrows them by a substring of the name. list holds every song and
 * is never changed here. filterlist is what the rows show. Both filter, which runs synchronously,
 * and the Filter from getFilter build a new list with matches, replace filterlist and refresh
 * every row. A tap starts Services with the song's url extra. time is shared with
 * All_Video_Adapter for the duration text.
 */
package com.belnolix.universalplayermaster.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belnolix.universalplayermaster.Model_clases.Main_model;
import com.belnolix.universalplayermaster.R;
import com.belnolix.universalplayermaster.Services.Services;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the device's songs, filtered by name. Tapping a row plays that song through Services.
 */
public class All_Audio_Adapter extends RecyclerView.Adapter<All_Audio_Adapter.ViewHolder> implements Filterable {

    Context context;
    ArrayList<Main_model> list;
    /**
     * This starts as a copy so that every song shows before any search. Filtering replaces this
     * field and never edits list.
     */
    ArrayList<Main_model> filterlist;
    FragmentActivity fragmentActivity;

    public All_Audio_Adapter(Context context, ArrayList<Main_model> list, FragmentActivity fragmentActivity) {
        this.context = context;
        this.list = list;
        this.filterlist = new ArrayList<>(list);
        this.fragmentActivity = fragmentActivity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, artist, duration;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            artist = (TextView) v.findViewById(R.id.artist);
            duration = (TextView) v.findViewById(R.id.duration);
        }
    }

    /**
     * Milliseconds as m:ss.
     */
    public static String time(String millis) {
        // Integer division drops the leftover milliseconds: "61000" and "61999" both give 61
        // seconds. Long.parseLong throws NumberFormatException on null or non-numeric text.
        long seconds = Long.parseLong(millis) / 1000;
        // %02d pads the seconds, so 61 seconds gives "1:01" and 5 seconds gives "0:05". Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_audio_adap, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions count into the filtered list, so a tap after a search plays the song the row
        // actually shows.
        final Main_model song = filterlist.get(position);
        holder.name.setText(song.getName());
        holder.artist.setText(song.getArtist());
        holder.duration.setText(time(song.getDuration()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a fresh start command, and Services swaps its current media for
                // this url.
                context.startService(new Intent(context, Services.class).putExtra(Services.URL, song.getUrl()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterlist.size();
    }

    /**
     * The songs whose name holds the text, case ignored; all of them for an empty text.
     */
    ArrayList<Main_model> matches(String text) {
        // Both sides are lowercased, so "ALP" finds "Alpha.mp3". An empty text matches every name,
        // because contains("") is always true.
        ArrayList<Main_model> found = new ArrayList<>();
        for (Main_model song : list) {
            if (song.getName().toLowerCase().contains(text.toLowerCase())) {
                found.add(song);
            }
        }
        return found;
    }

    public void filter(String text) {
        filterlist = matches(text);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs on a worker thread, so it only builds a new list.
                // filterlist is swapped in publishResults, which runs on the UI thread.
                results.values = matches(constraint.toString());
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterlist = (ArrayList<Main_model>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
