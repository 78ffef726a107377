/*
 * Robolectric tests of the FM tab at pager index 2. They cover adding a station through its
 * dialog, including the check for empty fields; playing a station, whose card then shows the
 * on-air title and a picture served by a local fakeserver.StationServer; and editing and deleting
 * through a card's menu. Each action is checked against both the grid and the Database rows.
 */
package com.belnolix.universalplayermaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;
import com.belnolix.universalplayermaster.Constant.Constant;
import com.belnolix.universalplayermaster.Databasehelper.Database;
import com.belnolix.universalplayermaster.Model_clases.Main_model;
import com.belnolix.universalplayermaster.Services.Services;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.List;

import fakeserver.StationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FmTest extends Host {

    /**
     * This stream is only saved and displayed by these tests, never played.
     */
    static final String STREAM = "http://127.0.0.1:9/jazz";
    StationServer artist, jingle;

    @After
    public void stopStations() {
        // Both servers are created together in one test, so checking artist alone covers jingle
        // too.
        if (artist != null) {
            artist.stop();
            jingle.stop();
        }
    }

    /** The width of the card's picture once it shows the title, or -1. */
    static int pictureShown(View card, String title) {
        // The width counts only when the title text matches as well, so the wait loop needs the
        // title and the picture on the same card at the same moment.
        Drawable picture = ((ImageView) card.findViewById(R.id.thumb)).getDrawable();
        return title.equals(text(card, R.id.tital)) && picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getWidth() : -1;
    }

    /**
     * This counts every live Volley NetworkDispatcher thread in the process. Comparing against a
     * baseline shows how many queues the test started.
     */
    static int volleyDispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread instanceof NetworkDispatcher ? 1 : 0;
        }
        return count;
    }

    @Test
    public void addingNeedsBothFieldsAndListsTheStation() throws Exception {
        View fm = tab(start(), 2);
        fm.findViewById(R.id.add_fm).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // An empty name must raise the alert and save nothing. The same dialog object is filled
        // again afterwards, which shows it stays open after the failed attempt.
        fill(add, "", STREAM);
        assertEquals("You Must Fill All The Fields", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("", saved(new Database(app).fmlist()));
        fill(add, "Jazz", STREAM);
        assertEquals("Jazz " + STREAM + "\n", saved(new Database(app).fmlist()));
        List<View> cards = rows((RecyclerView) fm.findViewById(R.id.Recyclerview));
        assertEquals(1, cards.size());
        assertEquals("Jazz", text(cards.get(0), R.id.name));
    }

    @Test
    public void aTapPlaysTheStationAndItsCardShowsWhatIsOnAir() throws Exception {
        byte[] audio = Files.readAllBytes(wav("on-air.wav").toPath());
        artist = new StationServer(0, audio, "The Band-Song", "The Band-Encore");
        jingle = new StationServer(0, audio, "Jingle");
        // Artist lookups go to the local artist server. Below, the server is expected to be asked
        // for "The Band", the text before the hyphen in its titles.
        Constant.LASTFM = artist.url() + "2.0/?method=artist.getinfo&artist=";
        new Database(app).addfm(new Main_model("Artist FM", artist.url()));
        new Database(app).addfm(new Main_model("Jingle FM", jingle.url()));
        tab(start(), 2);
        // The activity is recreated so that taps must reach the restored Fm_frag, which
        // MainActivity keeps through onAttachFragment.
        controller.recreate();
        RecyclerView list = tab(controller.get(), 2).findViewById(R.id.Recyclerview);
        // This is the baseline, so only dispatchers started from here on are counted.
        int dispatchers = volleyDispatchers();

        rows(list).get(0).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(artist.url(), started.getStringExtra(Services.URL));
        Robolectric.buildService(Services.class, started).create().startCommand(0, 1);
        // The wait lasts until the card shows the later title "The Band-Encore" with a picture 64
        // wide and the stream has ended, giving up after 300 steps.
        for (int i = 0; i < 300 && (pictureShown(rows(list).get(0), "The Band-Encore") != 64 || Services.exoPlayer.getPlaybackState() != Player.STATE_ENDED); i++) {
            step();
        }
        assertEquals(64, pictureShown(rows(list).get(0), "The Band-Encore"));
        assertEquals("The Band", artist.asked);
        assertEquals(Player.STATE_ENDED, Services.exoPlayer.getPlaybackState());

        rows(list).get(1).performClick();
        // After the second card is tapped, it must show "<unknown>", and the first card's title
        // must be cleared, since it is no longer the playing url.
        for (int i = 0; i < 100 && !"<unknown>".equals(text(rows(list).get(1), R.id.tital)); i++) {
            step();
        }
        assertEquals("<unknown>", text(rows(list).get(1), R.id.tital));
        assertEquals("", text(rows(list).get(0), R.id.tital));
        // One queue for the lookups and one for the pictures, four dispatchers each.
        assertTrue(volleyDispatchers() - dispatchers <= 8);
    }

    @Test
    public void theMenuEditsAndDeletesAStation() throws Exception {
        new Database(app).addfm(new Main_model("Jazz", STREAM));
        RecyclerView list = tab(start(), 2).findViewById(R.id.Recyclerview);

        // Editing goes through the menu: choose edit, fill both fields, then check the database
        // and the card's name.
        rows(list).get(0).findViewById(R.id.menu).performClick();
        choose(R.id.edit);
        fill(ShadowDialog.getLatestDialog(), "Jazz 2", STREAM + "2");
        assertEquals("Jazz 2 " + STREAM + "2\n", saved(new Database(app).fmlist()));
        assertEquals("Jazz 2", text(rows(list).get(0), R.id.name));

        rows(list).get(0).findViewById(R.id.menu).performClick();
        choose(R.id.delete);
        // Confirming YES deletes the station, and the step lets the list re-layout before the card
        // count is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        assertEquals(0, rows(list).size());
        assertEquals("", saved(new Database(app).fmlist()));
    }
}
