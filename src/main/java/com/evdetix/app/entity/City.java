package com.evdetix.app.entity;

/**
 * A city of a country, as the location service lists it; the field names are its JSON keys.
 */
public class City {
    private String SehirAdi;
    private String SehirAdiEn;
    private String SehirID;

    public String getSehirAdi() {
        return SehirAdi;
    }

    public String getSehirID() {
        return SehirID;
    }
}
