/*
 * Robolectric tests that run MainActivity on top of Host. Each test seeds rows into
 * MediaProvider.audio, starts the activity, opens a tab and checks the rows on screen. Together
 * they cover the song list's order, search and m:ss text; a tap that starts Services and plays a
 * generated wav to its end before pauseall stops it; and the fifth tab's row text, recycled views
 * and toast. The helpers here build a row from column and value pairs, and walk view trees.
 */
package com.belnolix.universalplayermaster;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolix.universalplayermaster.Activities.MainActivity;
import com.belnolix.universalplayermaster.Services.Services;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest extends Host {

    /**
     * Column names and values alternate. Every song shares id "1", size 2048 and artist "Band".
     * duration is an Object so that a test can pass null.
     */
    static Object[] song(String name, Object duration, String path) {
        return new Object[]{MediaStore.Audio.Media._ID, "1", MediaStore.Audio.Media.DATA, path,
                MediaStore.Audio.Media.DISPLAY_NAME, name, MediaStore.Audio.Media.SIZE, 2048,
                MediaStore.Audio.Media.DURATION, duration, MediaStore.Audio.AudioColumns.ARTIST, "Band"};
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, R.id.name));
        }
        return names;
    }

    /** The first view under root that is of the given class. */
    static View find(View root, Class<?> kind) {
        // This is a depth-first, pre-order search: root itself wins if it matches, and null comes
        // back when nothing under it matches.
        if (kind.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsSortedSongsAndFiltersThemFromTheSearchBox() throws Exception {
        // Six rows are seeded, but the assertion below expects only Alpha.mp3 and beta.mp3, in
        // that order. The .ogg and .amr files, the zero-length song and the song without a
        // duration must all be left out, and the order must ignore case.
        MediaProvider.audio.add(row(song("beta.mp3", 61000L, "/m/beta.mp3")));
        MediaProvider.audio.add(row(song("Alpha.mp3", 5000L, "/m/Alpha.mp3")));
        MediaProvider.audio.add(row(song("gamma.ogg", 5000L, "/m/gamma.ogg")));
        MediaProvider.audio.add(row(song("delta.amr", 5000L, "/m/delta.amr")));
        MediaProvider.audio.add(row(song("zero.mp3", 0L, "/m/zero.mp3")));
        MediaProvider.audio.add(row(song("none.mp3", null, "/m/none.mp3")));
        MainActivity main = start();
        RecyclerView list = tab(main, 0).findViewById(R.id.Recyclerview);
        assertEquals(Arrays.asList("Alpha.mp3", "beta.mp3"), names(list));
        View beta = rows(list).get(1);
        assertEquals("Band", text(beta, R.id.artist));
        // 61000 ms is 61 seconds, which is 1 minute and 1 second.
        assertEquals("1:01", text(beta, R.id.duration));

        // The search action is opened by clicking the first ActionMenuItemView in the window. The
        // text field's id belongs to the support SearchView.
        find(main.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
        step();
        TextView box = main.findViewById(R.id.search_src_text);
        box.setText("ALP");
        // Filtering finishes asynchronously, so the test steps up to 50 times until one row
        // remains. The assertion then reports the real list if it never does.
        for (int i = 0; i < 50 && names(list).size() != 1; i++) {
            step();
        }
        assertEquals(Arrays.asList("Alpha.mp3"), names(list));
        // Clearing the box brings both songs back, because an empty text matches every name.
        box.setText("");
        for (int i = 0; i < 50 && names(list).size() != 2; i++) {
            step();
        }
        assertEquals(2, names(list).size());
    }

    @Test
    public void aTapPlaysTheSongToItsEndAndPauseallPausesIt() throws Exception {
        File file = wav("tone.wav");
        MediaProvider.audio.add(row(song("tone.wav", 1000L, file.getPath())));
        MainActivity main = start();
        RecyclerView list = tab(main, 0).findViewById(R.id.Recyclerview);
        rows(list).get(0).performClick();

        // Robolectric records started services without running them, so the test builds and starts
        // Services itself with the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Services.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(Services.class, started).create().startCommand(0, 1);
        // The one-second wav gets up to 300 steps to reach STATE_ENDED.
        for (int i = 0; i < 300 && Services.exoPlayer.getPlaybackState() != Player.STATE_ENDED; i++) {
            step();
        }
        assertEquals(Player.STATE_ENDED, Services.exoPlayer.getPlaybackState());
        // pauseall must clear playWhenReady even after playback has ended.
        main.pauseall();
        assertFalse(Services.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void theAudioListShowsNameAndSizeAndATapToastsThePath() throws Exception {
        MediaProvider.audio.add(row(song("one.mp3", 5000L, "/m/one.mp3")));
        MediaProvider.audio.add(row(song("two.mp3", 0L, "/m/two.mp3")));
        ListView list = (ListView) tab(start(), 4);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("two.mp3 Size(bytes):2048", ((TextView) rows.get(1)).getText().toString());
        // Passing row 0's view as convertView checks that the adapter rewrites a reused view with
        // row 1's text.
        assertEquals("two.mp3 Size(bytes):2048", ((TextView) list.getAdapter().getView(1, rows.get(0), list)).getText().toString());
        list.performItemClick(rows.get(1), 1, 1);
        assertEquals("/m/two.mp3", ShadowToast.getTextOfLatestToast());
    }
}
