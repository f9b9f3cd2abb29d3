package com.evdetix.app.entity;

/**
 * A live Kâbe broadcast: link is the YouTube video id.
 */
public class KabeLink {
    private String link;

    public String getLink() {
        return link;
    }
}
