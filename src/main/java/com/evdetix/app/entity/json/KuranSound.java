package com.evdetix.app.entity.json;

/**
 * A reciter of raw kuran_ses: link is his folder, both on the server and under KuranSound/ on the device.
 */
public class KuranSound {
    private String link;

    public String getLink() {
        return link;
    }
}
