/*
 * Lists the device's videos in a RecyclerView, newest first by DATE_TAKEN, once storage permission
 * allows it. onCreateView prepares the list and calls fn_checkpermission, which either loads at
 * once or asks for both storage permissions; onRequestPermissionsResult then loads for each grant.
 * fn_video reads every external video row into videolist and installs a new All_Video_Adapter over
 * it. Nothing reloads on resume, so the list reflects the state at creation or at the last
 * permission grant.
 */
package com.belnolix.universalplayermaster.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belnolix.universalplayermaster.Adapters.All_Video_Adapter;
import com.belnolix.universalplayermaster.Constant.Constant;
import com.belnolix.universalplayermaster.Model_clases.Model_class;
import com.belnolix.universalplayermaster.R;

import java.io.File;
import java.util.ArrayList;

public class All_Video_frag extends Fragment {
    private static final int REQUEST_PERMISSIONS = 100;
    RecyclerView Recyclerview;
    RecyclerView.LayoutManager mLayoutManager;

    All_Video_Adapter Videoadapter;
    FragmentActivity fragmentActivity;
    public ArrayList<Model_class> videolist=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_internalvideoplayer, container, false);
        Recyclerview=(RecyclerView)view.findViewById(R.id.Recyclerview);
        File file = new File(Constant.DOWNLOAD_PATH);
        if(!file.isDirectory()){
            file.mkdirs();
        }
        mLayoutManager = new LinearLayoutManager(getContext());
        Recyclerview.setLayoutManager(mLayoutManager);
        fn_checkpermission();

        return view;
    }


    private void fn_checkpermission(){
        // A request is made only when neither permission is granted; if either one is held the
        // else branch loads at once.
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            // When the rationale flags for both permissions are true this branch is empty, so no
            // request is made and the list stays empty.
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    &&ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSIONS);}
        }else {
            Log.e("Else","Else");
            fn_video();
        }
    }
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // Each granted entry runs fn_video, so two grants load twice; the clear at the
                // start of fn_video keeps that from doubling the list. Each refused entry shows
                // its own Toast.
                for (int i = 0; i < grantResults.length; i++){
                    if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        fn_video();
                    } else {
                        Toast.makeText(getContext(), "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    }
                }    }
        }
    }


    public void fn_video(){
            videolist.clear();
            String order_by = MediaStore.Video.Media.DATE_TAKEN + " DESC";
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // MediaStore.Video.Thumbnails.DATA names the same _data column as Media.DATA, so thum
            // resolves to the file path column and setStr_thumb receives the video's own path.
            String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
            Cursor cursor = getActivity().getContentResolver().query(uri, columns, null, null, order_by);
            // getColumnIndexOrThrow throws IllegalArgumentException if a requested column is
            // absent from the result.
            final int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            final int folder = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            final int id_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            final int thum = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
            final int name_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            final int duration_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            while (cursor.moveToNext()) {
                String path = cursor.getString(index);
                String nm = cursor.getString(name_index);
                // Duration is read as an int in the provider's milliseconds and stored back as
                // text, so 125000 becomes "125000".
                int duration = cursor.getInt(duration_index);
                Log.e("Column", path);
                Log.e("Folder", cursor.getString(folder) + "");
                Log.e("column_id", cursor.getString(id_index));
                Log.e("thum", cursor.getString(thum));
                Log.e("name", cursor.getString(name_index));
                Model_class obj_model = new Model_class();
                // Every item starts unselected.
                obj_model.setBoolean_selected(false);
                obj_model.setName(nm);
                obj_model.setDuration(String.valueOf(duration));
                obj_model.setUrl(path);
                obj_model.setStr_thumb(cursor.getString(thum));
                videolist.add(obj_model);
            }
            // Closed here because, unlike managedQuery, a ContentResolver query is not tied to the
            // activity.
            cursor.close();
    // Each call builds a new adapter over the reused videolist.
    Videoadapter=new All_Video_Adapter(getContext(),videolist,fragmentActivity);
    Recyclerview.setAdapter(Videoadapter);
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach; the host must be a FragmentActivity or the cast throws.
        fragmentActivity=(FragmentActivity)context;
        super.onAttach(context);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
