package com.evdetix.app.entity;

/**
 * A religious story of raw dini_hikaye: its title and its text.
 */
public class DiniHikaye {
    private String topic;
    private String text;

    public String getTopic() {
        return topic;
    }

    public String getText() {
        return text;
    }
}
