/*
 * Mutable record for one row made of an int id, eleven strings and a sound-file flag. The two
 * constructors fill different subsets, so which fields are null depends on how the object was
 * built. The eleven-string form leaves id at 0. The seven-argument form leaves arapca,
 * sure_adi_arapca, meali_tr, okunusu_tr and sure_start_end null. No constructor sets the flag, so
 * it starts false.
 */
package com.evdetix.app.entity.json;

public class KuranAyet {


    private int id;
    /**
     * Position and count values such as sira, cuz, sureno, sayfa and ayetno are Strings, so
     * comparing them directly is lexical. For example, "10".compareTo("9") is negative, which puts
     * 10 before 9. Parse these values with Integer.parseInt before using them as numbers.
     */
    private String sure_adi, arapca, sure_adi_arapca, meali_tr, okunusu_tr, sira,
            cuz, sureno, sayfa, ayetno, sure_start_end;
    /**
     * Changed only through setSoundFileExists. The accessors drop the is prefix from the field
     * name, so the JavaBeans property name is soundFileExists.
     */
    private boolean isSoundFileExists;

    /**
     * Leaves id at 0, the flag false and every string null.
     */
    public KuranAyet() {

    }

    /**
     * The arguments follow field declaration order, and since all eleven are Strings in a row, a
     * swapped pair still compiles.
     */
    public KuranAyet(String sure_adi, String arapca, String sure_adi_arapca, String meali_tr,
                     String okunusu_tr, String sira, String cuz, String sureno, String sayfa,
                     String ayetno, String sure_start_end) {

        this.sure_adi = sure_adi;
        this.arapca = arapca;
        this.sure_adi_arapca = sure_adi_arapca;
        this.meali_tr = meali_tr;
        this.okunusu_tr = okunusu_tr;
        this.sira = sira;
        this.cuz = cuz;
        this.sureno = sureno;
        this.sayfa = sayfa;
        this.ayetno = ayetno;
        this.sure_start_end = sure_start_end;
    }

    /**
     * Here sayfa comes before sira, unlike the eleven-string constructor, where sira, cuz and
     * sureno come before sayfa. A caller moving arguments between the two forms must reorder them.
     */
    public KuranAyet(int id, String sure_adi, String sayfa, String sira, String cuz,
                     String sureno, String ayetno) {

        this.id = id;
        this.sure_adi = sure_adi;
        this.sira = sira;
        this.cuz = cuz;
        this.sureno = sureno;
        this.sayfa = sayfa;
        this.ayetno = ayetno;

    }

    public boolean isSoundFileExists() {
        return isSoundFileExists;
    }

    public void setSoundFileExists(boolean soundFileExists) {
        isSoundFileExists = soundFileExists;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSure_start_end() {
        return sure_start_end;
    }

    public void setSure_start_end(String sure_start_end) {
        this.sure_start_end = sure_start_end;
    }

    public String getSure_adi() {
        return sure_adi;
    }

    public void setSure_adi(String sure_adi) {
        this.sure_adi = sure_adi;
    }

    public String getArapca() {
        return arapca;
    }

    public void setArapca(String arapca) {
        this.arapca = arapca;
    }

    public String getSure_adi_arapca() {
        return sure_adi_arapca;
    }

    public void setSure_adi_arapca(String sure_adi_arapca) {
        this.sure_adi_arapca = sure_adi_arapca;
    }

    public String getMeali_tr() {
        return meali_tr;
    }

    public void setMeali_tr(String meali_tr) {
        this.meali_tr = meali_tr;
    }

    public String getOkunusu_tr() {
        return okunusu_tr;
    }

    public void setOkunusu_tr(String okunusu_tr) {
        this.okunusu_tr = okunusu_tr;
    }

    public String getSira() {
        return sira;
    }

    public void setSira(String sira) {
        this.sira = sira;
    }

    public String getCuz() {
        return cuz;
    }

    public void setCuz(String cuz) {
        this.cuz = cuz;
    }

    public String getSureno() {
        return sureno;
    }

    public void setSureno(String sureno) {
        this.sureno = sureno;
    }

    public String getSayfa() {
        return sayfa;
    }

    public void setSayfa(String sayfa) {
        this.sayfa = sayfa;
    }

    public String getAyetno() {
        return ayetno;
    }

    public void setAyetno(String ayetno) {
        this.ayetno = ayetno;
    }
}
