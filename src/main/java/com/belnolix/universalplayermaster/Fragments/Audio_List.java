/*
 * Shows every external audio file in a ListView, one TextView per row with display name and size
 * in bytes, and toasts the file path when a row is tapped. A single managed Cursor, opened once in
 * init_phone_Audio_list, backs both the adapter and the click listener; rows are read from it by
 * position on demand rather than copied. The row count is fixed at that first query.
 */
package com.belnolix.universalplayermaster.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnolix.universalplayermaster.R;

public class Audio_List extends Fragment {

    private int Audio_column_index;
    private Cursor Audiocursor;
    ListView Audiolist; int count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_blank, container, false);
        init_phone_Audio_list(view);
        return view;
    }


    private void init_phone_Audio_list(View view) {
        System.gc();
        String [] proj={MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION};

        Audiocursor= getActivity().managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                proj,
                null,
                null,
                null);
        // getCount returns this stored value, so audio added to the store later does not appear
        // until the view is recreated.
        count = Audiocursor.getCount();
        Audiolist = (ListView) view.findViewById(R.id.PhoneVideoList);

        Audiolist.setAdapter(new AudioAdapter(getContext()));
        Audiolist.setOnItemClickListener(Audiolistener);
    }

    private AdapterView.OnItemClickListener Audiolistener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            System.gc();
            // The list position doubles as the cursor position, since rows map one to one onto the
            // unfiltered query.
            Audio_column_index = Audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            Audiocursor.moveToPosition(position);
            String filename = Audiocursor.getString(Audio_column_index);
            Toast.makeText(getContext(),filename,Toast.LENGTH_SHORT).show();
        }
    };

    public class AudioAdapter extends BaseAdapter {
        private Context vContext;
        public AudioAdapter(Context c) {
            vContext = c;
        }
        public int getCount() {
            return count;
        }
        public Object getItem(int position) {
            // Items are identified only by position; the cursor is the actual data source.
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            System.gc();
            // Reuses a recycled TextView when the list offers one, and otherwise creates one from
            // the application context.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(vContext.getApplicationContext());
            }
            // Audio_column_index is shared with the click listener and reassigned before every
            // read, so it holds whichever column was looked up last.
            Audio_column_index = Audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            Audiocursor.moveToPosition(position);
            String name =  Audiocursor.getString(Audio_column_index);
            Audio_column_index = Audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            Audiocursor.moveToPosition(position);
            String size =  Audiocursor.getString(Audio_column_index);
            // A row reads, for example, "song.mp3 Size(bytes):34567".
            row.setText(name+" Size(bytes):"+ size);
            return row;
        }
    }
}
