/*
 * Drives the Online Video tab, the pager's fourth page, against the app's Database of saved
 * videos. It covers adding through the add dialog, opening a saved row, and the row menu's share,
 * edit and delete. Each test either seeds the Database before start() or reads it back through
 * saved(), which renders the rows as "name url" lines. That way each check covers both what the
 * list shows and what is stored.
 */
package com.belnolix.universalplayermaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnolix.universalplayermaster.Activities.MainActivity;
import com.belnolix.universalplayermaster.Activities.PlayerActivity_test;
import com.belnolix.universalplayermaster.Databasehelper.Database;
import com.belnolix.universalplayermaster.Model_clases.Main_model;
import com.belnolix.universalplayermaster.Services.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest extends Host {

    /**
     * The tests only compare these URLs with what the app stores and sends in intents. No test
     * here fetches them.
     */
    static final String YOUTUBE = "https://www.youtube.com/watch?v=abc", CLIP = "http://127.0.0.1:9/clip.mp4";

    @Test
    public void addingNeedsBothFieldsAndListsTheVideo() throws Exception {
        RecyclerView list = tab(start(), 3).findViewById(R.id.Recyclerview);
        ((View) list.getParent().getParent()).findViewById(R.id.add_fm).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // An empty url must raise the alert titled "You Must Fill All The Fields" and store
        // nothing. The same dialog is then reused for the valid entry, so it has to stay usable
        // after the refusal.
        fill(add, "Clip", "");
        assertEquals("You Must Fill All The Fields", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("", saved(new Database(app).videolist()));
        fill(add, "Clip", CLIP);
        assertEquals("Clip " + CLIP + "\n", saved(new Database(app).videolist()));
        // rows() lays the list out at 480 by 4000 pixels, so the newly added row is bound before
        // it is counted.
        List<View> rows = rows(list);
        assertEquals(1, rows.size());
        assertEquals("Clip", text(rows.get(0), R.id.name));
        assertEquals(CLIP, text(rows.get(0), R.id.url));
    }

    @Test
    public void aYouTubeLinkOpensItsUrlAndAnotherPausesTheSongAndPlaysInTheApp() throws Exception {
        // Rows are saved before start() so the tab's list loads them when it first shows. The test
        // relies on insertion order: the YouTube row is row 0 and the clip is row 1.
        new Database(app).addvideo(new Main_model("Tube", YOUTUBE));
        new Database(app).addvideo(new Main_model("Clip", CLIP));
        MainActivity main = start();
        List<View> rows = rows((RecyclerView) tab(main, 3).findViewById(R.id.Recyclerview));
        rows.get(0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(YOUTUBE, view.getDataString());

        // Plays a one-second WAV in the Services player, so that the tap on the non-YouTube row
        // has a song to pause. startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(Services.class, new Intent().putExtra(Services.URL, wav("song.wav").getPath())).create().startCommand(0, 1);
        rows.get(1).performClick();
        // Playback is paused rather than released, so Services.exoPlayer is still there to be
        // read.
        assertFalse(Services.exoPlayer.getPlayWhenReady());
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity_test.class.getName(), play.getComponent().getClassName());
        assertEquals(CLIP, play.getDataString());
        assertEquals("Clip", play.getStringExtra("video_name"));
    }

    @Test
    public void theMenuSharesEditsAndDeletes() throws Exception {
        new Database(app).addvideo(new Main_model("Clip", CLIP));
        MainActivity main = start();
        RecyclerView list = tab(main, 3).findViewById(R.id.Recyclerview);

        // Each action reopens the row's menu on a freshly laid-out list, because choose() taps the
        // latest dialog and an edit or delete rebinds the rows.
        rows(list).get(0).findViewById(R.id.menu).performClick();
        choose(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is read from the intent wrapped inside the chooser; it must quote the
        // name and hold the URL.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("'Clip'") && shared.contains(CLIP));

        rows(list).get(0).findViewById(R.id.menu).performClick();
        choose(R.id.edit);
        // Both fields change, the name to "Clip 2" and the url gains "?2", so the check shows the
        // edit rewrote the existing row instead of adding one.
        fill(ShadowDialog.getLatestDialog(), "Clip 2", CLIP + "?2");
        assertEquals("Clip 2 " + CLIP + "?2\n", saved(new Database(app).videolist()));
        assertEquals("Clip 2", text(rows(list).get(0), R.id.name));

        rows(list).get(0).findViewById(R.id.menu).performClick();
        choose(R.id.delete);
        // Delete asks for confirmation first; the positive button confirms, and step() lets the
        // main looper run the removal before the list is counted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        assertEquals(0, rows(list).size());
        assertEquals("", saved(new Database(app).videolist()));
    }
}
