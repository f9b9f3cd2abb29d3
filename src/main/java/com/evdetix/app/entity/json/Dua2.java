/*
 * Plain record of five strings: two grouping strings plus three content strings. dualar.AltBaslik
 * collects lists of these, yet each record keeps its own genel_baslik and alt_baslik, so it still
 * names its group when taken out of the list.
 */
package com.evdetix.app.entity.json;

public class Dua2 {

    private String genel_baslik;
    private String alt_baslik;
    private String arapcasi;
    private String anlami;
    private String soyleyen;

    /**
     * Leaves every field null, so the setters must fill the fields before a caller reads them.
     */
    public Dua2() {

    }

    /**
     * All five parameters are Strings given in field order, so a swapped pair still compiles and
     * puts data in the wrong fields.
     */
    public Dua2(String genel_baslik, String alt_baslik, String arapcasi, String anlami, String soyleyen) {
        this.genel_baslik = genel_baslik;
        this.alt_baslik = alt_baslik;
        this.arapcasi = arapcasi;
        this.anlami = anlami;
        this.soyleyen = soyleyen;
    }

    public String getGenel_baslik() {
        return genel_baslik;
    }

    public void setGenel_baslik(String genel_baslik) {
        this.genel_baslik = genel_baslik;
    }

    public String getAlt_baslik() {
        return alt_baslik;
    }

    public void setAlt_baslik(String alt_baslik) {
        this.alt_baslik = alt_baslik;
    }

    public String getArapcasi() {
        return arapcasi;
    }

    public void setArapcasi(String arapcasi) {
        this.arapcasi = arapcasi;
    }

    public String getAnlami() {
        return anlami;
    }

    public void setAnlami(String anlami) {
        this.anlami = anlami;
    }

    public String getSoyleyen() {
        return soyleyen;
    }

    public void setSoyleyen(String soyleyen) {
        this.soyleyen = soyleyen;
    }
}
