package com.evdetix.app.entity.json;

/**
 * A radio station of the station list: its name and its stream URL.
 */
public class Radio {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
