package com.belnolix.universalplayermaster.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Plays one song or station at a time. The player is shared: MainActivity pauses it and the
 * fragments read it.
 */
public class Services extends Service {

    public static final String URL = "url";
    public static SimpleExoPlayer exoPlayer;

    /**
     * Plays the file path or stream URL in the "url" extra, in place of whatever played before.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra(URL);
        Log.d("Services", "play " + url);
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(this).build();
        }
        exoPlayer.setMediaItem(MediaItem.fromUri(url));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
