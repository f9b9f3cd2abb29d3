package com.evdetix.app.entity.hikmetname;

/**
 * A Turkish verse image of Hikmetname: its name and its link.
 */
public class TrAyet {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
