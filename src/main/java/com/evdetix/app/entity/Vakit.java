/*
 * Holds twelve strings: four date fields, six time fields from Imsak to Yatsi, and KibleAcisi and
 * KibleSaati. Values are kept exactly as given, and nothing is parsed, checked or derived between
 * fields, so any comparison or arithmetic must parse the strings first. Objects are filled through
 * the twelve-argument constructor, or through the setters after the no-arg constructor.
 */
package com.evdetix.app.entity;

public class Vakit {
    /**
     * MiladiTarihKisa through HicriTarihUzun are four independent strings; setting one does not
     * update the others.
     */
    private String MiladiTarihKisa;
    private String MiladiTarihUzun;
    private String HicriTarihKisa;
    private String HicriTarihUzun;
    /**
     * Times are kept as text, so ordering compares characters: "9:05" sorts after "10:00" because
     * '9' is greater than '1'.
     */
    private String Imsak;
    private String Gunes;
    private String Ogle;
    private String Ikindi;
    private String Aksam;
    private String Yatsi;
    /**
     * KibleAcisi is text too, so a value such as "152.3" must be parsed before it is used as a
     * number.
     */
    private String KibleAcisi;
    private String KibleSaati;

    /**
     * Leaves every field null until its setter is called.
     */
    public Vakit() {
    }

    /**
     * Arguments are assigned in field declaration order; because all twelve are String, passing
     * two in swapped order still compiles and silently stores them under the wrong fields.
     */
    public Vakit(String miladiTarihKisa, String miladiTarihUzun, String hicriTarihKisa, String hicriTarihUzun, String imsak, String gunes, String ogle, String ikindi, String aksam, String yatsi, String kibleAcisi, String kibleSaati) {
        MiladiTarihKisa = miladiTarihKisa;
        MiladiTarihUzun = miladiTarihUzun;
        HicriTarihKisa = hicriTarihKisa;
        HicriTarihUzun = hicriTarihUzun;
        Imsak = imsak;
        Gunes = gunes;
        Ogle = ogle;
        Ikindi = ikindi;
        Aksam = aksam;
        Yatsi = yatsi;
        KibleAcisi = kibleAcisi;
        KibleSaati = kibleSaati;
    }

    public String getMiladiTarihKisa() {
        return MiladiTarihKisa;
    }

    public void setMiladiTarihKisa(String miladiTarihKisa) {
        MiladiTarihKisa = miladiTarihKisa;
    }

    public String getMiladiTarihUzun() {
        return MiladiTarihUzun;
    }

    public void setMiladiTarihUzun(String miladiTarihUzun) {
        MiladiTarihUzun = miladiTarihUzun;
    }

    public String getHicriTarihKisa() {
        return HicriTarihKisa;
    }

    public void setHicriTarihKisa(String hicriTarihKisa) {
        HicriTarihKisa = hicriTarihKisa;
    }

    public String getHicriTarihUzun() {
        return HicriTarihUzun;
    }

    public void setHicriTarihUzun(String hicriTarihUzun) {
        HicriTarihUzun = hicriTarihUzun;
    }

    public String getImsak() {
        return Imsak;
    }

    public void setImsak(String imsak) {
        Imsak = imsak;
    }

    public String getGunes() {
        return Gunes;
    }

    public void setGunes(String gunes) {
        Gunes = gunes;
    }

    public String getOgle() {
        return Ogle;
    }

    public void setOgle(String ogle) {
        Ogle = ogle;
    }

    public String getIkindi() {
        return Ikindi;
    }

    public void setIkindi(String ikindi) {
        Ikindi = ikindi;
    }

    public String getAksam() {
        return Aksam;
    }

    public void setAksam(String aksam) {
        Aksam = aksam;
    }

    public String getYatsi() {
        return Yatsi;
    }

    public void setYatsi(String yatsi) {
        Yatsi = yatsi;
    }

    public String getKibleAcisi() {
        return KibleAcisi;
    }

    public void setKibleAcisi(String kibleAcisi) {
        KibleAcisi = kibleAcisi;
    }

    public String getKibleSaati() {
        return KibleSaati;
    }

    public void setKibleSaati(String kibleSaati) {
        KibleSaati = kibleSaati;
    }
}
