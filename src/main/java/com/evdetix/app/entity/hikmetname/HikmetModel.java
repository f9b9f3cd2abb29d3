package com.evdetix.app.entity.hikmetname;

/**
 * One Hikmetname image of any of the four lists: its name and its link.
 */
public class HikmetModel {
    private String name;
    private String link;

    public HikmetModel(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
