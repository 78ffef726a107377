/*
 * Drives the Video tab, the pager's second page, which lists the device's videos from the "media"
 * provider that Host fills. Every test starts through startAnswering(), which checks that the app
 * asked for both storage permissions and then answers the request. The tests cover the granted
 * path with the query's sort order and the rows, the refused path with a toast, and a tap that
 * pauses the song and plays the video to its end.
 */
package com.belnolix.universalplayermaster;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnolix.universalplayermaster.Activities.MainActivity;
import com.belnolix.universalplayermaster.Activities.PlayerActivity_test;
import com.belnolix.universalplayermaster.Services.Services;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends Host {

    /**
     * Kept in the order the app requests them, because startAnswering compares the whole array,
     * order included.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static void video(String name, String path) {
        // Every row gets the same _ID "7" and the bucket "Camera". DURATION is 1000 ms, which the
        // list is expected to show as "0:01".
        MediaProvider.video.add(row(MediaStore.Video.Media.DATA, path, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, "Camera",
                MediaStore.Video.Media._ID, "7", MediaStore.Video.Media.DISPLAY_NAME, name, MediaStore.Video.Media.DURATION, 1000));
    }

    /** Starts the app; the Video tab asks for storage, and the user answers. */
    MainActivity startAnswering(int answer) throws Exception {
        MainActivity main = start();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Only the low 16 bits carry the code the app asked with. The support library's fragment
        // permission requests put the fragment's own index in the high bits.
        assertEquals(100, asked.requestCode & 0xffff);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        // The full request code is passed back unchanged so the result reaches whichever activity
        // or fragment asked. Both permissions get the same answer.
        main.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[]{answer, answer});
        return main;
    }

    @Test
    public void grantedStorageListsTheVideosNewestFirst() throws Exception {
        video("new.mp4", "/v/new.mp4");
        video("old.mp4", "/v/old.mp4");
        // The Video tab's fragment view is itself the RecyclerView, so the tab's root view is cast
        // directly.
        List<View> rows = rows((RecyclerView) tab(startAnswering(PackageManager.PERMISSION_GRANTED), 1));
        // MediaProvider ignores the sort and returns rows in the order they were added. So the
        // newest-first order is checked through the sortOrder the app passed, while "new.mp4"
        // comes first only because it was added first.
        assertEquals("datetaken DESC", MediaProvider.videoOrder);
        assertEquals(2, rows.size());
        assertEquals("new.mp4", text(rows.get(0), R.id.name));
        assertEquals("0:01", text(rows.get(0), R.id.duration));
    }

    @Test
    public void refusedStorageToasts() throws Exception {
        startAnswering(PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to read or write to your storage"));
    }

    @Test
    public void aTapPausesTheSongAndPlaysTheVideo() throws Exception {
        // Both are one-second 8 kHz WAV files. clip.wav is also listed as the video, so the player
        // can decode it and reach its end quickly.
        File song = wav("song.wav"), clip = wav("clip.wav");
        video("clip.wav", clip.getPath());
        MainActivity main = startAnswering(PackageManager.PERMISSION_GRANTED);
        // Starts a song in the Services player so the tap on the video row has something to pause.
        Robolectric.buildService(Services.class, new Intent().putExtra(Services.URL, song.getPath())).create().startCommand(0, 1);
        rows((RecyclerView) tab(main, 1)).get(0).performClick();
        assertFalse(Services.exoPlayer.getPlayWhenReady());

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity_test.class.getName(), opened.getComponent().getClassName());
        assertEquals(clip.getPath(), opened.getData().toString());
        // Builds the player from the captured intent, as the system would on startActivity, so its
        // title and data come from that intent.
        PlayerActivity_test player = Robolectric.buildActivity(PlayerActivity_test.class, opened).setup().get();
        assertEquals("clip.wav", player.getTitle());
        Player playing = ((PlayerView) player.findViewById(R.id.player_view)).getPlayer();
        // Each step() advances the main looper 100 ms and sleeps 10 ms for the player's threads.
        // That gives the one-second file up to 300 steps, about 30 s of looper time, to reach
        // STATE_ENDED before the assertion fails.
        for (int i = 0; i < 300 && playing.getPlaybackState() != Player.STATE_ENDED; i++) {
            step();
        }
        assertEquals(Player.STATE_ENDED, playing.getPlaybackState());
    }
}
