/*
 * Holds one town entry as three strings, IlceAdi, IlceAdiEn and IlceID, plus an int color. It has
 * a public no-arg constructor and a getter and setter for each field, and it carries the same
 * three strings as Town with color added.
 */
package com.evdetix.app.dataModel;

public class TownDataModel {
    private String IlceAdi;
    private String IlceAdiEn;
    private String IlceID;
    /**
     * Kept as a plain int; the class never checks or converts it.
     */
    private int color;

    public TownDataModel () {}

    public TownDataModel(String ilceAdi, String ilceAdiEn, String ilceID, int color) {
        IlceAdi = ilceAdi;
        IlceAdiEn = ilceAdiEn;
        IlceID = ilceID;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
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
