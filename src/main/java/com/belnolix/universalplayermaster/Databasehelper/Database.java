/*
 * Stores user-added radio stations and videos, each a name plus a URL, in two SQLite tables of the
 * same shape. The add, update and delete methods each open a writable handle and write one row,
 * and the list methods return a live Cursor over a whole table. The add methods close the handle
 * after inserting while the others leave it open, and getWritableDatabase reopens it on the next
 * call. Delete and update show a Toast through the Context they are given, whatever the number of
 * rows matched.
 */
package com.belnolix.universalplayermaster.Databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.belnolix.universalplayermaster.Constant.Constant;
import com.belnolix.universalplayermaster.Model_clases.Main_model;

public class Database extends SQLiteOpenHelper
{
    /**
     * Raising this makes onUpgrade run on existing installs, which drops both tables together with
     * their rows.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "billing.db";
    public static final String TABLE_RADIO = "radio";
    public static final String TABLE_VIDEO = "video";

    public static final String RADIO_ID = "radio_id";
    public static final String RADIO_NAME = "radio_name";
    public static final String RADIO_URL = "radio_url";

    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_URL = "video_url";

    public Database(Context context)
    {
        // The name passed to SQLiteOpenHelper includes the directory Constant.DOWNLOAD_PATH, so
        // the database file sits in that folder; the fragments create it with mkdirs when it is
        // missing.
        super(context,Constant.DOWNLOAD_PATH + "/" + DATABASE_NAME,null,DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables get an AUTOINCREMENT integer key, so ids of deleted rows are not handed out
        // again; these ids are what the delete and update methods match on.
        String CREATE_RADIO_TABLE = " CREATE TABLE " + TABLE_RADIO + " (" +
                RADIO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                RADIO_NAME + " TEXT , " +
                RADIO_URL + " TEXT );";

        db.execSQL(CREATE_RADIO_TABLE);


        String CREATE_VIDEO_TABLE = " CREATE TABLE " + TABLE_VIDEO + " (" +
                VIDEO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                VIDEO_NAME + " TEXT , " +
                VIDEO_URL + " TEXT );";

        db.execSQL(CREATE_VIDEO_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RADIO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO);
        // Creating tables again
        onCreate(db);
    }

    /**
     * The row id comes from the table. The insert result (new row id, or -1 on failure) is not
     * examined, so the return value is true in every case.
     */
    public boolean addfm(Main_model main_model)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(RADIO_NAME, main_model.getFm_name());
        values.put(RADIO_URL, main_model.getFm_url());

        db.insert(TABLE_RADIO, null, values);
        Log.d("loger1", "" + values);
        db.close(); // Closing database connection
        return true;
    }

    public boolean addvideo(Main_model main_model)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Video rows are filled from the same getFm_name and getFm_url getters as radio rows.
        values.put(VIDEO_NAME, main_model.getFm_name());
        values.put(VIDEO_URL, main_model.getFm_url());

        db.insert(TABLE_VIDEO, null, values);
        Log.d("loger1", "" + values);
        db.close(); // Closing database connection
        return true;
    }

    public Cursor fmlist()
    {
        // The returned Cursor is open and has no ORDER BY; the caller must close it.
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM "+TABLE_RADIO;
        Cursor c = db.rawQuery(selectQuery,null);
        return c;
    }

    public Cursor videolist()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM "+TABLE_VIDEO;
        Cursor c = db.rawQuery(selectQuery,null);
        return c;
    }

    public void deletefm(String id,Context context)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a parameter rather than spliced into the SQL, and the Toast appears
        // even when no row has that id.
        db.execSQL("DELETE FROM " + TABLE_RADIO + " WHERE "+ RADIO_ID+ "=?", new Object[]{id});
        Toast.makeText(context, "Deleted successfully.", Toast.LENGTH_SHORT).show();
    }


    public void deletevideo(String id,Context context)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_VIDEO+ " WHERE "+ VIDEO_ID +"=?", new Object[]{id});
        Toast.makeText(context, "Deleted successfully.", Toast.LENGTH_SHORT).show();
    }

    public void update_radio(Context context,String fm_id,String fm_name,String fm_url)
    {
            SQLiteDatabase db = this.getWritableDatabase();
            // Bound values follow placeholder order: the name, then the URL, then the id for the
            // WHERE clause.
            db.execSQL("UPDATE  " + TABLE_RADIO + " SET "+ RADIO_NAME+" =?, "+ RADIO_URL +" =?" + "  WHERE "+ RADIO_ID +"=?", new Object[]{fm_name, fm_url, fm_id});
            Toast.makeText(context, "Updated successfully swipe down to refresh", Toast.LENGTH_SHORT).show();
    }

    public void update_video(Context context,String video_id,String video_name,String video_url)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE  " + TABLE_VIDEO + " SET "+ VIDEO_NAME+" =?, "+ VIDEO_URL+" =?" + "  WHERE "+VIDEO_ID+"=?", new Object[]{video_name, video_url, video_id});
        Toast.makeText(context, "Updated successfully swipe down to refresh", Toast.LENGTH_SHORT).show();
    }
}
