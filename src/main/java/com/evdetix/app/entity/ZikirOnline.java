/*
 * Holds one online zikir entry: a zikirId, seven further strings, an int userCounter, the
 * is_katildin_mi flag and an isAds flag. The ten-argument constructor fills everything except
 * isAds. The one-argument constructor sets only isAds, leaving the rest null, 0 or false. Fields
 * change only through their setters, with no checks.
 */
package com.evdetix.app.entity;

public class ZikirOnline {
    private String zikirId;
    /**
     * zikir_adet_max, guncel_zikir and guncel_tur are Strings, so numeric comparisons need parsing
     * first; compared as text, "100" is less than "99".
     */
    private String zikir_adi, zikir_adet_max, turkce_okunusu, turkce_meali, arapcasi, guncel_zikir, guncel_tur;
    /**
     * Unlike the fields above, userCounter is an int, and it defaults to 0.
     */
    private int userCounter;
    private boolean is_katildin_mi;
    private boolean isAds;

    /**
     * Only the isAds flag is set; every other field stays null, 0 or false.
     */
    public ZikirOnline(boolean isAds) {
        this.isAds = isAds;
    }

    public ZikirOnline() {
    }

    /**
     * Parameters follow field declaration order; the eight leading String arguments can be swapped
     * without a compile error, and isAds stays false.
     */
    public ZikirOnline(String zikirId, String zikir_adi, String zikir_adet_max, String turkce_okunusu, String turkce_meali, String arapcasi, String guncel_zikir, String guncel_tur, int userCounter, boolean is_katildin_mi) {
        this.zikirId = zikirId;
        this.zikir_adi = zikir_adi;
        this.zikir_adet_max = zikir_adet_max;
        this.turkce_okunusu = turkce_okunusu;
        this.turkce_meali = turkce_meali;
        this.arapcasi = arapcasi;
        this.guncel_zikir = guncel_zikir;
        this.guncel_tur = guncel_tur;
        this.userCounter = userCounter;
        this.is_katildin_mi = is_katildin_mi;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    public String getZikirId() {
        return zikirId;
    }

    public void setZikirId(String zikirId) {
        this.zikirId = zikirId;
    }

    public String getZikir_adi() {
        return zikir_adi;
    }

    public void setZikir_adi(String zikir_adi) {
        this.zikir_adi = zikir_adi;
    }

    public String getZikir_adet_max() {
        return zikir_adet_max;
    }

    public void setZikir_adet_max(String zikir_adet_max) {
        this.zikir_adet_max = zikir_adet_max;
    }

    public String getTurkce_okunusu() {
        return turkce_okunusu;
    }

    public void setTurkce_okunusu(String turkce_okunusu) {
        this.turkce_okunusu = turkce_okunusu;
    }

    public String getTurkce_meali() {
        return turkce_meali;
    }

    public void setTurkce_meali(String turkce_meali) {
        this.turkce_meali = turkce_meali;
    }

    public String getArapcasi() {
        return arapcasi;
    }

    public void setArapcasi(String arapcasi) {
        this.arapcasi = arapcasi;
    }

    public String getGuncel_zikir() {
        return guncel_zikir;
    }

    public void setGuncel_zikir(String guncel_zikir) {
        this.guncel_zikir = guncel_zikir;
    }

    public String getGuncel_tur() {
        return guncel_tur;
    }

    public void setGuncel_tur(String guncel_tur) {
        this.guncel_tur = guncel_tur;
    }

    public int getUserCounter() {
        return userCounter;
    }

    public void setUserCounter(int userCounter) {
        this.userCounter = userCounter;
    }

    public boolean isIs_katildin_mi() {
        return is_katildin_mi;
    }

    public void setIs_katildin_mi(boolean is_katildin_mi) {
        this.is_katildin_mi = is_katildin_mi;
    }
}
