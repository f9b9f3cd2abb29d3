package com.evdetix.app.entity.multimedia;

/**
 * A row of the multimedia sound list: the sound's name and link, and the state of its row (bar
 * colour, duration and position in milliseconds, whether it plays, whether it is cached).
 */
public class MultimediaSoundModel {
    private String name;
    private String link;
    private int color;
    private int maxProgress;
    private int progress;
    private boolean selected;
    private boolean exists;

    public MultimediaSoundModel(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}
