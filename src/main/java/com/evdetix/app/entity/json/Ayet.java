/*
 * Plain holder of twelve string fields arranged as six pairs. The pairs share the prefixes gunes,
 * sabah, ogle, ikindi, aksam and yatsi, and the second member of each pair adds the _h_ayet
 * suffix. No constructor is declared, so the implicit no-arg one leaves all twelve fields null
 * until their setters run. There are no annotations, so if Gson reads this class, its JSON keys
 * must match these exact snake_case field names.
 */
package com.evdetix.app.entity.json;

public class Ayet {

    /**
     * The two members of a pair are separate fields, and setting one leaves its _h_ayet partner
     * unchanged.
     */
    private String gunes;
    private String gunes_h_ayet;
    private String sabah;
    private String sabah_h_ayet;
    private String ogle;
    private String ogle_h_ayet;
    private String ikindi;
    private String ikindi_h_ayet;
    private String aksam;
    private String aksam_h_ayet;
    private String yatsi;
    private String yatsi_h_ayet;

    /**
     * The accessors follow the field order pair by pair. Each one returns or replaces a single
     * field with no check for null or empty text.
     */
    public String getGunes() {
        return gunes;
    }

    public void setGunes(String gunes) {
        this.gunes = gunes;
    }

    public String getGunes_h_ayet() {
        return gunes_h_ayet;
    }

    public void setGunes_h_ayet(String gunes_h_ayet) {
        this.gunes_h_ayet = gunes_h_ayet;
    }

    public String getSabah() {
        return sabah;
    }

    public void setSabah(String sabah) {
        this.sabah = sabah;
    }

    public String getSabah_h_ayet() {
        return sabah_h_ayet;
    }

    public void setSabah_h_ayet(String sabah_h_ayet) {
        this.sabah_h_ayet = sabah_h_ayet;
    }

    public String getOgle() {
        return ogle;
    }

    public void setOgle(String ogle) {
        this.ogle = ogle;
    }

    public String getOgle_h_ayet() {
        return ogle_h_ayet;
    }

    public void setOgle_h_ayet(String ogle_h_ayet) {
        this.ogle_h_ayet = ogle_h_ayet;
    }

    public String getIkindi() {
        return ikindi;
    }

    public void setIkindi(String ikindi) {
        this.ikindi = ikindi;
    }

    public String getIkindi_h_ayet() {
        return ikindi_h_ayet;
    }

    public void setIkindi_h_ayet(String ikindi_h_ayet) {
        this.ikindi_h_ayet = ikindi_h_ayet;
    }

    public String getAksam() {
        return aksam;
    }

    public void setAksam(String aksam) {
        this.aksam = aksam;
    }

    public String getAksam_h_ayet() {
        return aksam_h_ayet;
    }

    public void setAksam_h_ayet(String aksam_h_ayet) {
        this.aksam_h_ayet = aksam_h_ayet;
    }

    public String getYatsi() {
        return yatsi;
    }

    public void setYatsi(String yatsi) {
        this.yatsi = yatsi;
    }

    /**
     * The last pair behaves like the others: getYatsi_h_ayet stays null until setYatsi_h_ayet
     * runs, whatever yatsi holds.
     */
    public String getYatsi_h_ayet() {
        return yatsi_h_ayet;
    }

    public void setYatsi_h_ayet(String yatsi_h_ayet) {
        this.yatsi_h_ayet = yatsi_h_ayet;
    }
}
