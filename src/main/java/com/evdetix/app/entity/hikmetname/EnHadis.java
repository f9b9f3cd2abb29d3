package com.evdetix.app.entity.hikmetname;

/**
 * An English hadith image of Hikmetname: its name and its link.
 */
public class EnHadis {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
