package com.evdetix.app.entity.json;

/**
 * A greeting card of tebrikkarti.json: its topic and the link of its image.
 */
public class TebriKarti {
    private String topic;
    private String link;

    public String getTopic() {
        return topic;
    }

    public String getLink() {
        return link;
    }
}
