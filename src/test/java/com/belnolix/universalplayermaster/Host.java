package com.belnolix.universalplayermaster;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnolix.universalplayermaster.Activities.MainActivity;
import com.belnolix.universalplayermaster.Constant.Constant;
import com.belnolix.universalplayermaster.Databasehelper.Database;
import com.belnolix.universalplayermaster.Services.Services;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the device's media library (a provider for "media" answering from rows
 * that a test adds), the app started from its launcher intent, and a clock that moves.
 */
public abstract class Host {

    public static class MediaProvider extends ContentProvider {
        static final List<Map<String, Object>> audio = new ArrayList<>(), video = new ArrayList<>();
        static String videoOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean isVideo = uri.getPath().contains("video");
            if (isVideo) {
                videoOrder = sortOrder;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : isVideo ? video : audio) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A media row from column, value pairs. */
    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    protected Application app;
    protected ActivityController<? extends MainActivity> controller;

    @Before
    public void hostUp() {
        app = RuntimeEnvironment.getApplication();
        MediaProvider.audio.clear();
        MediaProvider.video.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Constant keeps the first test's folder for the Database: empty it, and make the folder as
        // the app's first tab does, so that a test can fill it.
        SQLiteDatabase.deleteDatabase(new File(Constant.DOWNLOAD_PATH, Database.DATABASE_NAME));
        new File(Constant.DOWNLOAD_PATH).mkdirs();
    }

    @After
    public void hostDown() {
        if (Services.exoPlayer != null) {
            Services.exoPlayer.release();
            Services.exoPlayer = null;
        }
    }

    /** Starts what the launcher intent names, as a launcher would. */
    protected MainActivity start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launched = Class.forName(launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(launched.asSubclass(MainActivity.class), launch).setup();
        step();
        return controller.get();
    }

    /** Shows tab index and returns the view of the fragment that the pager shows there. */
    protected static View tab(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        step();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    /** Lets the main looper's clock move on a little, and other threads run. */
    protected static void step() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lays a list out and returns its rows. */
    protected static List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types into the dialog's name and url fields and presses its button. */
    static void fill(Dialog dialog, String name, String url) {
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((EditText) dialog.findViewById(R.id.url)).setText(url);
        dialog.findViewById(R.id.save).performClick();
        step();
    }

    /** Taps an entry of the latest dialog (fm_menu). */
    static void choose(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        step();
    }

    /** The saved rows as "name url" lines. */
    static String saved(Cursor cursor) {
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(1)).append(' ').append(cursor.getString(2)).append('\n');
        }
        cursor.close();
        return rows.toString();
    }

    /** A one-second 8 kHz mono WAV file in external storage. */
    protected static File wav(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        int bytes = 16000;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + bytes));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(16000));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(bytes));
        for (int i = 0; i < bytes / 2; i++) {
            out.writeShort(Short.reverseBytes((short) (i % 40 < 20 ? 8000 : -8000)));
        }
        out.close();
        return file;
    }
}
