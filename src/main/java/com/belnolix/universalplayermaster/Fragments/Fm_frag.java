/*
 * Shows the user's saved radio stations in a two-column grid, along with now-playing entries built
 * from stream metadata. loadStations reads every station row from the database into stations and
 * installs a new Fm_adap. It runs once after the view is built, on each swipe refresh, and after
 * the add dialog saves a station. setdata listens for stream titles and cuts out the artist, and
 * lastfmapi fetches that artist's picture; each path ends by appending a (nowplaying, imurl) pair
 * to info and rebuilding the adapter. nowplaying and imurl are shared between the metadata
 * listener and the lookup callbacks, and info keeps growing until loadStations clears it.
 */
package com.belnolix.universalplayermaster.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belnolix.universalplayermaster.Adapters.Fm_adap;
import com.belnolix.universalplayermaster.Constant.Constant;
import com.belnolix.universalplayermaster.Databasehelper.Database;
import com.belnolix.universalplayermaster.Model_clases.Main_model;
import com.belnolix.universalplayermaster.R;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check on fragment constructors, which flags the one-argument Context
 * constructor below.
 */
@SuppressLint("ValidFragment")
public class Fm_frag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView Recyclerview;
    Fm_adap Audioadap;
    RecyclerView.LayoutManager mLayoutManager;
    Context context;
    FragmentActivity fragmentActivity;
    SwipeRefreshLayout refreshLayout;
    LinearLayout add_fm;
    private Database dbHelper;
    RelativeLayout demolay;
    /**
     * Artwork URL for the next info entry. lastfmapi resets it to "" before each lookup; nothing
     * else resets it, so an untitled track reuses the last picture found.
     */
    String imurl = "";
    /**
     * Full stream title for the next info entry; it is set by the metadata listener and read later
     * by the lookup callbacks.
     */
    String nowplaying = "";
    /**
     * Rebuilt from the database on every loadStations, so it always mirrors the current table
     * rather than adding to earlier results.
     */
    private ArrayList<Main_model> stations = new ArrayList<>();
    /**
     * Grows by one entry per handled title change or finished lookup. Only loadStations empties
     * it.
     */
    private ArrayList<Main_model> info = new ArrayList<>();
    /**
     * The artist lookups' queue, built on the first lookup and stopped when the fragment is
     * destroyed.
     */
    private RequestQueue requestQueue;


    public Fm_frag(Context context) {
        this.context = context;

    }

    /**
     * The system recreates the fragment through this constructor after rotation or process death.
     */
    public Fm_frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_fm_frag, container, false);
        dbHelper = new Database(getContext());
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.cshcs);
        refreshLayout.setColorSchemeResources(R.color.green, R.color.red, R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);
        Recyclerview = (RecyclerView) layout.findViewById(R.id.Recyclerview);
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        Recyclerview.setLayoutManager(mLayoutManager);
        demolay = (RelativeLayout) layout.findViewById(R.id.demolay);
        // A missing key reads as "yes", so the demo overlay shows on first launch. A stored value
        // other than "yes" or "no" leaves the overlay's visibility as the layout sets it.
        SharedPreferences sp = getContext().getSharedPreferences("firsttime", Context.MODE_PRIVATE);
        Constant.first_time = sp.getString("firsttim", "yes");
        if (Constant.first_time.equalsIgnoreCase("yes")) {
            demolay.setVisibility(View.VISIBLE);
        } else if (Constant.first_time.equalsIgnoreCase("no")) {
            demolay.setVisibility(View.INVISIBLE);
        }
        add_fm = (LinearLayout) layout.findViewById(R.id.add_fm);
        add_fm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Showdialoge();
            }
        });
        try {
            // Posting defers loadStations to a later pass of the UI thread, after this view has
            // been returned. The spinner stays on until loadStations turns it off.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadStations();
                }
            });
        } catch (NullPointerException e) {
            Log.e("Error", "Error");
        }
        return layout;
    }

    public void Showdialoge() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.addfm_dilog);
        final EditText fmname = (EditText) dialog.findViewById(R.id.name);
        final EditText fmurl = (EditText) dialog.findViewById(R.id.url);
        Button save = (Button) dialog.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String fmnametext = fmname.getText().toString();
                String fmurltext = fmurl.getText().toString();
                // Both fields must be non-empty. Otherwise an alert appears, and pressing Ok marks
                // both fields with an error even if one was filled.
                if (!fmnametext.isEmpty() && !fmurltext.isEmpty()) {
                    Main_model main_model = new Main_model(fmnametext, fmurltext);
                    dbHelper.addfm(main_model);
                    dialog.dismiss();
                    // Reloads right away so the new station appears without a swipe.
                    loadStations();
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
     * With no rows, no new adapter is set and the recycler keeps whatever adapter it had. The
     * spinner is turned off in every case that reaches the end.
     */
    public void loadStations() {
        stations.clear();
        info.clear();
        Log.d("forloop", "entered.." + 1 + stations.size());
        Cursor cursor = dbHelper.fmlist();
        while (cursor.moveToNext()) {
            String radio_name = cursor.getString(cursor.getColumnIndex("radio_name"));
            String radio_url = cursor.getString(cursor.getColumnIndex("radio_url"));
            String radio_id = cursor.getString(cursor.getColumnIndex("radio_id"));
            Log.d("loger", cursor.getString(cursor.getColumnIndex("radio_name")) + "");
            stations.add(new Main_model(radio_id, radio_name, radio_url));
            // A new adapter is built and set for every row, all over the same stations list, so
            // only the one from the last row stays.
            Audioadap = new Fm_adap(getContext(), stations, fragmentActivity, info);
            Recyclerview.setAdapter(Audioadap);
        }
        cursor.close();
        refreshLayout.setRefreshing(false);
        refreshLayout.destroyDrawingCache();
        refreshLayout.clearAnimation();
    }

    public void setdata(String uri) {
        nowplaying = "";
        // The metadata reader is only used above KitKat (API 20 and up). Older devices just get
        // one entry with an empty title and the current imurl, and the adapter is not rebuilt.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Uri url = Uri.parse(uri);
            nowplaying = "";
            OnNewMetadataListener listener = new OnNewMetadataListener() {
                @Override
                public void onNewStreamTitle(String oldTitle, String newTitle) {
                    Log.d("title2", newTitle);
                    String regex = "https?://\\S+\\s?";
                    if (newTitle.contains("http")) {
                        newTitle = newTitle.replaceAll(regex, "");
                        Log.d("title", newTitle);
                        if (newTitle.contains("StreamUrl=")) {
                            newTitle = newTitle.replace("StreamUrl=", "");
                            Log.d("title1", newTitle);
                        }
                    } else {
                        if (newTitle.contains("StreamUrl=")) {
                            newTitle = newTitle.replace("StreamUrl=", "");
                        }
                    }
                    // "Artist - Title" and "Artist-Title" both give "Artist".
                    // nowplaying keeps the full title for the entry added later.
                    if (newTitle.contains("-")) {
                        nowplaying = newTitle;
                        // artist part before the first "-"
                        newTitle = newTitle.substring(0, newTitle.indexOf("-")).trim();
                        lastfmapi(newTitle);
                    } else if (newTitle.isEmpty()) {
                        nowplaying = "<unknown>";
                        info.add(new Main_model(nowplaying, imurl));
                        Audioadap = new Fm_adap(getContext(), stations, fragmentActivity, info);
                        Recyclerview.setAdapter(Audioadap);
                    } else {
                        nowplaying = "<unknown>";
                        info.add(new Main_model(nowplaying, imurl));
                        Audioadap = new Fm_adap(getContext(), stations, fragmentActivity, info);
                        Recyclerview.setAdapter(Audioadap);
                    }

                }

                @Override
                public void onNewHeaders(String s, List<String> list, List<String> list1, List<String> list2, List<String> list3, List<String> list4) {

                }
            };
            // Starts reading metadata from the stream URI, sending a Windows Media Player user
            // agent, with the listener above receiving each title change.
            AudiostreamMetadataManager.getInstance().setUri(url).setOnNewMetadataListener(listener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER).start();
        } else {
            info.add(new Main_model(nowplaying, imurl));
        }
    }

    /**
     * Looks up artist art by appending the URL-encoded artist name between the two URL parts.
     */
    public void lastfmapi(String artist) {
        imurl = "";
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        // The request URL is Constant.LASTFM, then the encoded artist, then Constant.LASTFMSUB;
        // spaces and symbols in the artist name are escaped by Uri.encode.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.LASTFM + Uri.encode(artist) + Constant.LASTFMSUB, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TagChat", response + "");
                        try {
                            JSONObject jsonObject = response.getJSONObject("artist");
                            JSONArray jsonArray = jsonObject.getJSONArray("image");
                            // Takes the fourth image entry. Fewer than four entries throws, and
                            // the catch adds the entry without a picture.
                            JSONObject js2 = jsonArray.getJSONObject(3);
                            String imglarge = js2.getString("#text");
                            // A non-empty URL becomes imurl. An empty one still adds the entry,
                            // but without a picture.
                            if (!imglarge.equalsIgnoreCase("") && imglarge != null) {
                                imurl = imglarge;
                                info.add(new Main_model(nowplaying, imurl));
                                Audioadap = new Fm_adap(getContext(), stations, fragmentActivity, info);
                                Recyclerview.setAdapter(Audioadap);

                            } else {
                                imurl = "";
                                info.add(new Main_model(nowplaying, imurl));
                                Audioadap = new Fm_adap(getContext(), stations, fragmentActivity, info);
                                Recyclerview.setAdapter(Audioadap);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            info.add(new Main_model(nowplaying, imurl));
                            Audioadap = new Fm_adap(getContext(), stations, fragmentActivity, info);
                            Recyclerview.setAdapter(Audioadap);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, the entry is added with the imurl reset to "" at the
                // start of this lookup.
                info.add(new Main_model(nowplaying, imurl));
                Audioadap = new Fm_adap(getContext(), stations, fragmentActivity, info);
                Recyclerview.setAdapter(Audioadap);

            }
        });
        requestQueue.add(jsonObjectRequest);
    }


    @Override
    public void onAttach(Context activity) {
        // Keeps the host as a FragmentActivity for the adapters; a host of any other type makes
        // this cast throw.
        fragmentActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the queue's dispatchers, so lookups still queued are not run after the
            // fragment is gone.
            requestQueue.stop();
        }
    }

    @Override
    public void onRefresh() {
        try {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadStations();
                }
            });
        } catch (NullPointerException e) {
            Log.e("Error", "Error");
        }
    }
}
