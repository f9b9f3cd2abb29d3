package com.evdetix.app.entity.multimedia;

/**
 * An image of the multimedia listing: the link of the picture.
 */
public class MultimediaImage {
    private String link;

    public String getLink() {
        return link;
    }
}
