package com.evdetix.app.entity.dinirehber;

/**
 * A heading below a subheading of the guide: its title and its text.
 */
public class AltAltBaslik {
    private String topic;
    private String text;

    public String getTopic() {
        return topic;
    }

    public String getText() {
        return text;
    }
}
