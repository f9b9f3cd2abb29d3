/*
 * Holds a sound's name and dowlandUrl string along with two flags, isSelected and isExists. Both
 * flags start false and change only through their setters.
 */
package com.evdetix.app.entity;

public class Sound {
    private String dowlandUrl;
    private String name;
    private boolean isSelected;
    private boolean isExists;

    public Sound() {
    }

    /**
     * Sets only the URL and name; both flags stay false.
     */
    public Sound(String dowlandUrl, String name) {
        this.dowlandUrl = dowlandUrl;
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isExists() {
        return isExists;
    }

    public void setExists(boolean exists) {
        isExists = exists;
    }

    public String getDowlandUrl() {
        return dowlandUrl;
    }

    public void setDowlandUrl(String dowlandUrl) {
        this.dowlandUrl = dowlandUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
