package com.belnolix.universalplayermaster.Model_clases;

/**
 * One video of the device. The duration is in milliseconds; str_thumb is the file to take the
 * thumbnail frame from.
 */
public class Model_class {

    boolean boolean_selected;
    String name, duration, url, str_thumb;

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }
}
