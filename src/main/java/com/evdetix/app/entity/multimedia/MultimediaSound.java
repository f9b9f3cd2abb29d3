package com.evdetix.app.entity.multimedia;

/**
 * A sound of the multimedia listing: its name and the link of the file.
 */
public class MultimediaSound {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
