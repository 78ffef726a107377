/*
 * Lists the audio files on the device in a RecyclerView, drawn from the MediaStore external audio
 * table, sorted by display name and filterable from a search box in the options menu. Each load
 * runs fn_Audio, which refills the shared list_play, builds a fresh All_Audio_Adapter over it and
 * stops the SwipeRefreshLayout spinner, also on failure. Loads start from a runnable posted in
 * onCreateView, from every onResume and from each swipe-to-refresh. The adapter is given the
 * FragmentActivity stored in onAttach, which the lifecycle runs before any of these.
 */
package com.belnolix.universalplayermaster.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnolix.universalplayermaster.Adapters.All_Audio_Adapter;
import com.belnolix.universalplayermaster.Constant.Constant;
import com.belnolix.universalplayermaster.Model_clases.Main_model;
import com.belnolix.universalplayermaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ValidFragment")
public class All_Audios_frag extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private static final int REQUEST_PERMISSIONS = 100;
    RecyclerView Recyclerview;
    RecyclerView.LayoutManager mLayoutManager;
    public RelativeLayout demolay;
    All_Audio_Adapter Audioadap;
    FragmentActivity fragmentActivity;
    SwipeRefreshLayout refreshLayout;
    /**
     * Filled only by fn_Audio; each new adapter receives this same list object.
     */
    public ArrayList<Main_model> list_play = new ArrayList<>();
    Context c;

    @SuppressLint("ValidFragment")
    public All_Audios_frag(Context c){
        this.c=c;
    }

    /**
     * The system recreates the fragment through this constructor after rotation or process death.
     */
    public All_Audios_frag(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all__audios_frag, container, false);

        // Creates the download folder, which Database also uses for its file, when it is missing;
        // mkdirs also makes any missing parents.
        File file = new File(Constant.DOWNLOAD_PATH);
        if(!file.isDirectory()){
            file.mkdirs();
        }
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.cshcs);
        refreshLayout.setColorSchemeResources(R.color.green, R.color.red, R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);

        Recyclerview=(RecyclerView) view.findViewById(R.id.Recyclerview);
        demolay=(RelativeLayout)view.findViewById(R.id.demolay);
        mLayoutManager = new LinearLayoutManager(getContext());
        Recyclerview.setLayoutManager(mLayoutManager);

        // The preference defaults to yes when it has never been written, so the demo overlay shows
        // on a first run; a value other than yes or no leaves the layout's own visibility.
        Constant.first_time=getContext().getSharedPreferences("firsttime", Context.MODE_PRIVATE).getString("firsttim", "yes");
        if (Constant.first_time.equalsIgnoreCase("yes")) {
            demolay.setVisibility(View.VISIBLE);
        }
        else if (Constant.first_time.equalsIgnoreCase("no")) {
            demolay.setVisibility(View.INVISIBLE);
        }
        try{
        // Posting defers the load to a later turn of the UI thread, after the view is attached, so
        // setRefreshing(true) can take effect before the query runs.
        refreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    fn_checkpermission();
                }
            }
        );
    }catch (NullPointerException e){
        Log.e("Error","Error");
    }
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Performs no permission check of its own and goes straight to fn_Audio.
     */
    private void fn_checkpermission(){
        fn_Audio();
    }
    /**
     * Each entry in grantResults is handled on its own: every granted one triggers a full reload
     * and every refused one shows a Toast, so results GRANTED, DENIED give one load and one Toast.
     */
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        fn_Audio();
                    } else {
                        Toast.makeText(getContext(), "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    public void fn_Audio() {

        try {
            final String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.AudioColumns.ARTIST};
            // managedQuery ties the cursor to the activity's lifecycle; no selection or sort order
            // is passed, so every external audio row comes back and ordering is left to the sort
            // below.
            Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

            // Getting the columns
            final int index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            final int id_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            final int name_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            final int duration_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            final int artist_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST);
            final int size_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

            // Clearing first keeps repeated loads, from resume and refresh, from duplicating
            // entries.
            list_play.clear();
            while (cursor.moveToNext()) {

                String artist = cursor.getString(artist_index);
                Log.d("albem..", artist + "");

                String path = cursor.getString(index);
                String nm = cursor.getString(name_index);
                String duration = cursor.getString(duration_index);
                Log.e("Column", path);
                Log.e("column_id", cursor.getString(id_index));
                Log.e("name", cursor.getString(name_index));
                Main_model main_model = new Main_model();

                // These are the last three characters of the display name, or the whole of a
                // shorter name.
                String extension = nm.substring(Math.max(0, nm.length() - 3));

                // Skip ogg/amr files and entries without a usable duration
                if ((duration != null) && !extension.equalsIgnoreCase("ogg") && !extension.equalsIgnoreCase("amr")){
                    // A row is kept only when its duration is present and not "0" and its name
                    // does not end in ogg or amr in any letter case; "a.OGG" and a "0" duration
                    // are both dropped.
                    if (!duration.equalsIgnoreCase("0")) {
                    main_model.setName(nm);
                    main_model.setArtist(artist);
                    main_model.setDuration(duration);
                    main_model.setUrl(path);

                    list_play.add(main_model);
                    }
                }
            }

            // Sorts by display name without regard to case, so "beta.mp3" comes before "Zeta.mp3"
            // although 'Z' sorts before 'b' in plain string order.
            Collections.sort(list_play, new Comparator<Main_model>() {
                @Override
                public int compare(Main_model o1, Main_model o2) {
                    return o1.getName().toLowerCase().compareToIgnoreCase(o2.getName().toLowerCase());
                }
            });

             Audioadap = new All_Audio_Adapter(getContext(), list_play, fragmentActivity);
            Recyclerview.setAdapter(Audioadap);
            // Only a successful load reaches this line; the catch stops the spinner too.
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();

        } catch (Exception e) {

            // Any exception from the query, the column lookups or the loop lands here; the spinner
            // is stopped and the adapter set by an earlier load, if any, stays on screen.
            Log.e("thi.errorerror","incatch", e);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a FragmentActivity.
        fragmentActivity=(FragmentActivity)context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads synchronously on every resume; on first display the runnable posted in
        // onCreateView loads the list again.
        fn_checkpermission();
    }
    @Override
    public void onRefresh() {
try {
    refreshLayout.post(new Runnable() {

                           @Override
                           public void run() {
                               refreshLayout.setRefreshing(true);
                               fn_checkpermission();

                           }
                       }
    );

}catch (NullPointerException e){
    Log.e("Error","Error");
}
    }


    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // A SearchView is built in code and installed as the item's action view, in place of any
        // view the menu XML defines.
        SearchView searchView = new SearchView(getContext());
        searchView.setQueryHint("Search stations");

        MenuItemCompat.setShowAsAction(item,MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setActionView(item,searchView);
        changeSearchViewTextColor(searchView);
        // This hint replaces the one set above and wraps the Search_Stations string in HTML that
        // colors it white.
        searchView.setQueryHint(Html.fromHtml("<font color = #FFFFFF>" + getResources().getString(R.string.Search_Stations) + "</font>"));
        // This listener is replaced by the one set in search(), because getActionView below
        // returns this same SearchView and a SearchView keeps only one query listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("search query submit");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("tap");
                if (Audioadap != null) {
                    Audioadap.filter(newText);
                }
                return false;
            }
        });

        SearchView searchView1=(SearchView) MenuItemCompat.getActionView(item);
        search(searchView1);
    }

    private void search(SearchView searchView) {
        try {

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Filters through the adapter's Filter on each keystroke; before the first
                    // load Audioadap is null and typing does nothing. Returning true marks the
                    // change as handled.
                    if (Audioadap != null) {
                        Audioadap.getFilter().filter(newText);
                    }
                    return true;
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Finds the SearchView's inner text field by the search_src_text id and sets hint and text to
     * white at size 16 in scaled pixels, the default unit of setTextSize; it must run after the
     * SearchView exists.
     */
    private void changeSearchViewTextColor(ViewGroup viewGroup) {

        SearchView.SearchAutoComplete search = (SearchView.SearchAutoComplete) viewGroup.findViewById(R.id.search_src_text);
        search.setHintTextColor(getResources().getColor(android.R.color.white));
        search.setTextSize(16f);
        search.setTextColor(Color.WHITE);

    }


}
