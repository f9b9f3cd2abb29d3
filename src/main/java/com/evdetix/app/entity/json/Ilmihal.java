package com.evdetix.app.entity.json;

/**
 * A catechism topic of raw ilmihaller_json: its heading and its text.
 */
public class Ilmihal {
    private String baslik;
    private String konu;

    public String getBaslik() {
        return baslik;
    }

    public String getKonu() {
        return konu;
    }
}
