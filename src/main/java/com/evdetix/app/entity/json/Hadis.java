/*
 * Plain holder of twelve strings in six pairs, one pair for each of the prefixes imsak, sabah,
 * oglen, ikindi, aksam and yatsi. Each pair is made of a _hadisi field and a _muctehidi field. No
 * constructor is declared, so a new instance has all twelve fields null and is filled only through
 * the setters. Its layout mirrors the six pairs in Ayet, though Ayet starts with gunes and uses
 * ogle where this class has imsak and oglen.
 */
package com.evdetix.app.entity.json;

public class Hadis {

    /**
     * The two fields of a pair are independent, so reading one half of a pair never means the
     * other half is set.
     */
    private String imsak_hadisi;
    private String imsak_muctehidi;
    private String sabah_hadisi;
    private String sabah_muctehidi;
    private String oglen_hadisi;
    private String oglen_muctehidi;
    private String ikindi_hadisi;
    private String ikindi_muctehidi;
    private String aksam_hadisi;
    private String aksam_muctehidi;
    private String yatsi_hadisi;
    private String yatsi_muctehidi;

    /**
     * Getters and setters follow field order pair by pair, and each one reads or replaces a single
     * field with no check for null or empty text. The accessor names keep the underscores, as in
     * getImsak_hadisi, so anything keyed on property names sees these exact spellings.
     */
    public String getImsak_hadisi() {
        return imsak_hadisi;
    }

    public void setImsak_hadisi(String imsak_hadisi) {
        this.imsak_hadisi = imsak_hadisi;
    }

    public String getImsak_muctehidi() {
        return imsak_muctehidi;
    }

    public void setImsak_muctehidi(String imsak_muctehidi) {
        this.imsak_muctehidi = imsak_muctehidi;
    }

    public String getSabah_hadisi() {
        return sabah_hadisi;
    }

    public void setSabah_hadisi(String sabah_hadisi) {
        this.sabah_hadisi = sabah_hadisi;
    }

    public String getSabah_muctehidi() {
        return sabah_muctehidi;
    }

    public void setSabah_muctehidi(String sabah_muctehidi) {
        this.sabah_muctehidi = sabah_muctehidi;
    }

    public String getOglen_hadisi() {
        return oglen_hadisi;
    }

    public void setOglen_hadisi(String oglen_hadisi) {
        this.oglen_hadisi = oglen_hadisi;
    }

    public String getOglen_muctehidi() {
        return oglen_muctehidi;
    }

    public void setOglen_muctehidi(String oglen_muctehidi) {
        this.oglen_muctehidi = oglen_muctehidi;
    }

    public String getIkindi_hadisi() {
        return ikindi_hadisi;
    }

    public void setIkindi_hadisi(String ikindi_hadisi) {
        this.ikindi_hadisi = ikindi_hadisi;
    }

    public String getIkindi_muctehidi() {
        return ikindi_muctehidi;
    }

    public void setIkindi_muctehidi(String ikindi_muctehidi) {
        this.ikindi_muctehidi = ikindi_muctehidi;
    }

    public String getAksam_hadisi() {
        return aksam_hadisi;
    }

    public void setAksam_hadisi(String aksam_hadisi) {
        this.aksam_hadisi = aksam_hadisi;
    }

    public String getAksam_muctehidi() {
        return aksam_muctehidi;
    }

    public void setAksam_muctehidi(String aksam_muctehidi) {
        this.aksam_muctehidi = aksam_muctehidi;
    }

    public String getYatsi_hadisi() {
        return yatsi_hadisi;
    }

    public void setYatsi_hadisi(String yatsi_hadisi) {
        this.yatsi_hadisi = yatsi_hadisi;
    }

    public String getYatsi_muctehidi() {
        return yatsi_muctehidi;
    }

    public void setYatsi_muctehidi(String yatsi_muctehidi) {
        this.yatsi_muctehidi = yatsi_muctehidi;
    }
}
