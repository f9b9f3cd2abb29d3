package com.evdetix.app.entity;

/**
 * An own advertisement: the image to show and the site it opens (JSON keys image_url, site_url).
 */
public class Reklam {
    private String image_url;
    private String site_url;

    public String getImage_url() {
        return image_url;
    }

    public String getSite_url() {
        return site_url;
    }
}
