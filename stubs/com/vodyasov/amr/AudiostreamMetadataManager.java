// Stand-in for com.vodyasov.amr, which no registry serves (see README): follows an internet
// radio stream's ICY metadata.
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Requests the stream with "Icy-MetaData: 1", reports its icy-* headers, then reads the metadata
 * block after every icy-metaint bytes and reports each change of StreamTitle. One stream at a
 * time: start() ends the reading before it.
 */
public class AudiostreamMetadataManager {

    private static final AudiostreamMetadataManager instance = new AudiostreamMetadataManager();

    private Uri uri;
    private OnNewMetadataListener listener;
    private UserAgent userAgent = UserAgent.WINDOWS_MEDIA_PLAYER;
    private volatile Thread reader;
    private HttpURLConnection connection;

    public static AudiostreamMetadataManager getInstance() {
        return instance;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public synchronized void start() {
        if (connection != null) {
            connection.disconnect();
        }
        final String url = uri.toString();
        final OnNewMetadataListener to = listener;
        final String agent = userAgent.value;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    read(url, to, agent);
                } catch (IOException e) {
                    // The stream ended, failed, or a newer start() closed it.
                }
            }
        }, "AudiostreamMetadataManager");
        reader.start();
    }

    private void read(final String url, final OnNewMetadataListener to, String agent) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("Icy-MetaData", "1");
        conn.setRequestProperty("User-Agent", agent);
        synchronized (this) {
            if (reader != Thread.currentThread()) {
                return;
            }
            connection = conn;
        }
        DataInputStream in = new DataInputStream(conn.getInputStream());
        final Map<String, List<String>> headers = conn.getHeaderFields();
        post(new Runnable() {
            @Override
            public void run() {
                to.onNewHeaders(url, header(headers, "icy-name"), header(headers, "icy-description"),
                        header(headers, "icy-br"), header(headers, "icy-genre"), header(headers, "icy-url"));
            }
        });
        int metaint = conn.getHeaderFieldInt("icy-metaint", 0);
        String title = "";
        byte[] audio = new byte[metaint];
        while (metaint > 0 && reader == Thread.currentThread()) {
            in.readFully(audio);
            byte[] block = new byte[in.readUnsignedByte() * 16];
            in.readFully(block);
            String metadata = new String(block, "UTF-8").trim();
            int start = metadata.indexOf("StreamTitle='");
            if (start < 0) {
                continue;
            }
            start += "StreamTitle='".length();
            int end = metadata.indexOf("';", start);
            final String newTitle = metadata.substring(start, end < 0 ? metadata.length() : end);
            if (!newTitle.equals(title)) {
                final String oldTitle = title;
                title = newTitle;
                post(new Runnable() {
                    @Override
                    public void run() {
                        to.onNewStreamTitle(oldTitle, newTitle);
                    }
                });
            }
        }
        conn.disconnect();
    }

    private static List<String> header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (name.equalsIgnoreCase(header.getKey())) {
                return header.getValue();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Runs on the main thread, unless a newer start() has taken over.
     */
    private void post(final Runnable callback) {
        final Thread from = Thread.currentThread();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reader == from) {
                    callback.run();
                }
            }
        });
    }
}
