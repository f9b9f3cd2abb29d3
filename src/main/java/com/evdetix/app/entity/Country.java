/*
 * Holds a country as three strings, UlkeAdi, UlkeAdiEn and UlkeID. They are set through the
 * three-argument constructor or the setters and read through the getters, and no value is checked.
 */
package com.evdetix.app.entity;

public class Country {
    private String UlkeAdi;
    private String UlkeAdiEn;
    private String UlkeID;

    /**
     * Leaves all three fields null.
     */
    public Country() {
    }

    public Country(String ulkeAdi, String ulkeAdiEn, String ulkeID) {
        UlkeAdi = ulkeAdi;
        UlkeAdiEn = ulkeAdiEn;
        UlkeID = ulkeID;
    }

    public String getUlkeAdi() {
        return UlkeAdi;
    }

    public void setUlkeAdi(String ulkeAdi) {
        UlkeAdi = ulkeAdi;
    }

    public String getUlkeAdiEn() {
        return UlkeAdiEn;
    }

    public void setUlkeAdiEn(String ulkeAdiEn) {
        UlkeAdiEn = ulkeAdiEn;
    }

    public String getUlkeID() {
        return UlkeID;
    }

    public void setUlkeID(String ulkeID) {
        UlkeID = ulkeID;
    }
}
