/*
 * A plain holder used in two shapes: song fields filled one by one through setters, or the fm trio
 * set through the constructors for stations and now-playing entries. Fields that are never set
 * stay null.
 */
package com.belnolix.universalplayermaster.Model_clases;

/**
 * One song of the device (name, artist, duration, url), or one saved station, video or
 * now-playing entry (fm_id, fm_name, fm_url).
 */
public class Main_model {

    String name, artist, duration, url;
    String fm_id, fm_name, fm_url;

    public Main_model() {
    }

    /**
     * This form leaves fm_id null. FmTest uses it to add stations through Database.addfm.
     */
    public Main_model(String fm_name, String fm_url) {
        this.fm_name = fm_name;
        this.fm_url = fm_url;
    }

    public Main_model(String fm_id, String fm_name, String fm_url) {
        // The constructor delegates so that name and url are assigned in only one place.
        this(fm_name, fm_url);
        this.fm_id = fm_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Milliseconds, as the media library gives them.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFm_id() {
        return fm_id;
    }

    public String getFm_name() {
        return fm_name;
    }

    public void setFm_name(String fm_name) {
        this.fm_name = fm_name;
    }

    public String getFm_url() {
        return fm_url;
    }

    public void setFm_url(String fm_url) {
        this.fm_url = fm_url;
    }
}
