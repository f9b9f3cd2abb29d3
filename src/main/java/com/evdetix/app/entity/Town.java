/*
 * Holds a town as three strings, IlceAdi, IlceAdiEn and IlceID. It has a no-arg constructor, a
 * constructor that sets all three fields, and a getter and setter for each.
 */
package com.evdetix.app.entity;

public class Town {
    private String IlceAdi;
    private String IlceAdiEn;
    private String IlceID;

    /**
     * Leaves all three fields null.
     */
    public Town() {
    }

    public Town(String ilceAdi, String ilceAdiEn, String ilceID) {
        IlceAdi = ilceAdi;
        IlceAdiEn = ilceAdiEn;
        IlceID = ilceID;
    }

    public String getIlceAdi() {
        return IlceAdi;
    }

    public void setIlceAdi(String ilceAdi) {
        IlceAdi = ilceAdi;
    }

    public String getIlceAdiEn() {
        return IlceAdiEn;
    }

    public void setIlceAdiEn(String ilceAdiEn) {
        IlceAdiEn = ilceAdiEn;
    }

    public String getIlceID() {
        return IlceID;
    }

    public void setIlceID(String ilceID) {
        IlceID = ilceID;
    }
}
