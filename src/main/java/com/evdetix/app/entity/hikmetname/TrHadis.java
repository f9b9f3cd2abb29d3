package com.evdetix.app.entity.hikmetname;

/**
 * A Turkish hadith image of Hikmetname: its name and its link.
 */
public class TrHadis {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
