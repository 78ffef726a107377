/*
 * Lists the user's saved video links in a two-column grid and lets them add new ones through a
 * dialog. onCreateView creates the download folder if it is missing, sets up the views and the
 * database helper, then loads the list directly. loadVideos rebuilds videos from the database's
 * video table and installs a new Search_video_adap. It runs at start, on each swipe refresh and
 * after a successful save.
 */
package com.belnolix.universalplayermaster.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belnolix.universalplayermaster.Adapters.Search_video_adap;
import com.belnolix.universalplayermaster.Constant.Constant;
import com.belnolix.universalplayermaster.Databasehelper.Database;
import com.belnolix.universalplayermaster.Model_clases.Main_model;
import com.belnolix.universalplayermaster.R;

import java.io.File;
import java.util.ArrayList;

public class Search_Video extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    RecyclerView Recyclerview;
    Search_video_adap Videoadapter;
    RecyclerView.LayoutManager mLayoutManager;
    FragmentActivity activity;
    SwipeRefreshLayout refreshLayout;
    private Database dbHelper;
    LinearLayout add_fm;
    /**
     * Cleared and refilled on every loadVideos, so it always mirrors the current table.
     */
    private ArrayList<Main_model> videos = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_search__video, container, false);
        // Creates the download directory and any missing parents. The result of mkdirs is not
        // checked.
        File videofolder = new File(Constant.DOWNLOAD_PATH);
        if (!videofolder.isDirectory()) {
            videofolder.mkdirs();
        }
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.green, R.color.red, R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is set here and again below; loadVideos turns it off.
        refreshLayout.setRefreshing(true);
        // The helper must exist before loadVideos and the save button use it.
        dbHelper = new Database(getContext());
        Recyclerview = (RecyclerView) layout.findViewById(R.id.Recyclerview);
        mLayoutManager = new GridLayoutManager(getContext(),2);
        Recyclerview.setLayoutManager(mLayoutManager);
        add_fm = (LinearLayout) layout.findViewById(R.id.add_fm);
        add_fm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Showdialoge();
            }
        });
        refreshLayout.setRefreshing(true);
        // Unlike onRefresh, this first load runs right away on the UI thread rather than being
        // posted.
        loadVideos();
        return layout;
    }

    public void Showdialoge() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.addvideo_dilog);
        final EditText fmname = (EditText) dialog.findViewById(R.id.name);
        final EditText fmurl = (EditText) dialog.findViewById(R.id.url);
        Button save = (Button) dialog.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String fmnametext = fmname.getText().toString();
                String fmurltext = fmurl.getText().toString();
                // A save needs both name and URL. Otherwise an alert appears, and its Ok button
                // marks both fields as errors.
                if (!fmnametext.isEmpty() && !fmurltext.isEmpty()) {
                    Main_model main_model = new Main_model(fmnametext, fmurltext);
                    dbHelper.addvideo(main_model);
                    dialog.dismiss();
                    loadVideos();
                    Toast.makeText(getContext(), "Sucessfully Added", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle("You Must Fill All The Fields");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            fmname.setError("Compulsory Field");
                            fmurl.setError("Compulsory Field");
                        }
                    });
                    alertDialog.create().show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Any exception, such as a missing column or a closed database, is swallowed, and the spinner
     * is still turned off. With no rows, the previous adapter stays in place.
     */
    private void loadVideos() {
        try {
            videos.clear();
            Log.d("forloop", "entered.." + 1 + videos.size());
            Cursor cursor = dbHelper.videolist();
            while (cursor.moveToNext()) {
                String video_name = cursor.getString(cursor.getColumnIndex("video_name"));
                String video_url = cursor.getString(cursor.getColumnIndex("video_url"));
                String video_id = cursor.getString(cursor.getColumnIndex("video_id"));
                Log.d("logervideo", cursor.getString(cursor.getColumnIndex("video_name")) + "");
                videos.add(new Main_model(video_id, video_name, video_url));
                // Rebuilt for each row over the same list; only the last one stays set.
                Videoadapter = new Search_video_adap(getContext(), videos, activity);
                Recyclerview.setAdapter(Videoadapter);
            }
            cursor.close();
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }

    }

    @Override
    public void onAttach(Context activity) {
        // Stored for the adapter; a host that is not a FragmentActivity makes this cast throw.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onRefresh() {
        try {
            // Posting runs the reload on a later pass of the UI thread, with the spinner kept on
            // until loadVideos ends.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadVideos();
                }
            });
        } catch (NullPointerException e) {
            Log.e("Error", "Error");
        }
    }
}
