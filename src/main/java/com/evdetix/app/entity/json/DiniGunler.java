/*
 * Plain holder of five strings for one row: two date strings, a day string, a name and a
 * description. There is an empty constructor that leaves every field null and a full constructor
 * that sets all five.
 */
package com.evdetix.app.entity.json;

public class DiniGunler {

    /**
     * The dates are kept as text and nothing parses or validates them. Sorting on these fields
     * therefore compares characters, so "9.1" sorts after "10.1".
     */
    private String hicri_tarih;
    private String miladi_tarih;
    private String miladi_gun;
    private String dini_gun;
    private String aciklama;

    public DiniGunler() {
    }

    /**
     * The arguments follow field order, and because all five are Strings, the compiler cannot
     * catch two swapped arguments.
     */
    public DiniGunler(String hicri_tarih, String miladi_tarih, String miladi_gun, String dini_gun, String aciklama) {
        this.hicri_tarih = hicri_tarih;
        this.miladi_tarih = miladi_tarih;
        this.miladi_gun = miladi_gun;
        this.dini_gun = dini_gun;
        this.aciklama = aciklama;
    }

    public String getHicri_tarih() {
        return hicri_tarih;
    }

    public void setHicri_tarih(String hicri_tarih) {
        this.hicri_tarih = hicri_tarih;
    }

    public String getMiladi_tarih() {
        return miladi_tarih;
    }

    public void setMiladi_tarih(String miladi_tarih) {
        this.miladi_tarih = miladi_tarih;
    }

    public String getMiladi_gun() {
        return miladi_gun;
    }

    public void setMiladi_gun(String miladi_gun) {
        this.miladi_gun = miladi_gun;
    }

    public String getDini_gun() {
        return dini_gun;
    }

    public void setDini_gun(String dini_gun) {
        this.dini_gun = dini_gun;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }
}
