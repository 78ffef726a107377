/*
 * Holds process-wide static state and string constants shared across the app: playback and
 * notification flags, broadcast action names, current track details, URL fragments for lyrics and
 * artist-info requests, and a download folder path. Most fields are public and mutable, so any
 * class can read or overwrite them, and their values last only as long as the process.
 */
package com.belnolix.universalplayermaster.Constant;

import android.os.Environment;

public class Constant {

    static public boolean finished = false;
    static public String Timing = "";
    public static boolean isplaying;
    public static boolean NOTIFICATION_CREATED;

    public static final String Stop_Not = "Stop_Not";
    public static boolean playpause;
    public static boolean playpause_mess;
    public static final String RECIEVER_NOTI_PLAYPAUSE = "com.example.app.ACTION_PLAY";
    public static final String PLAY_NEXT = "playnext";
    public static final String PLAY_PREV = "playprev";
    static  public String ACTION_DISABLE_STICKING="pause";
    static  public String ACTION_ENABLE_STICKING="play";
    static  public String songname;
    static public String TOTAL_TIME_MILI = "";
    static public long totalduration;
    static public String artist = "&q_artist=";
    public static String shuffle = "no";
    public static String first_time = "yes";
    public static String editedaudio = "no";
    public static String fm_path;
    /**
     * Artist-info request prefix: the artist name is appended after artist=, and LASTFMSUB
     * supplies the remaining query parameters.
     */
    public static String LASTFM = "http://ws.audioscrobbler.com/2.0/?method=artist.getinfo&artist=";
    public static String LASTFMSUB = "&api_key=YOUR_LASTFM_API_KEY&format=json";
    public static String imageurl = "";
    public static String weblyrics = "";
    public static String mylyrics = "";
    public static String cityname;
    public static String lyricsapi = "http://api.musixmatch.com/ws/1.1/matcher.lyrics.get?q_track=hold my hand&q_artist=michal jackson&apikey=YOUR_MUSIXMATCH_API_KEY";
    public static String mykey = "&apikey=YOUR_MUSIXMATCH_API_KEY";
    public static String file_path;
    /**
     * Lyrics request prefix that ends at q_track=, so the track title is appended next.
     */
    public static String baseurl = "http://api.musixmatch.com/ws/1.1/matcher.lyrics.get?q_track=";
    /**
     * Computed once, when the class is first loaded, from the external storage root.
     */
    static public String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/Universal Player";
    public static String Playingis="mp";
}
