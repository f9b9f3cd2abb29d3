package com.evdetix.app.entity.json;

/**
 * A cue of a virtual-circle sound: time is its offset in seconds (JSON key time); read marks a cue
 * already counted while the sound plays.
 */
public class Time {
    private String time;
    private boolean read;

    public String getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
