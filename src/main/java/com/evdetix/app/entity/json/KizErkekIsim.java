/*
 * Plain holder of two independent name-and-meaning pairs: erkek_ismi with erkek_ismi_manasi, and
 * kiz_ismi with kiz_ismi_manasi. No constructor is declared, so all four fields start null. One
 * pair can be filled while the other stays null.
 */
package com.evdetix.app.entity.json;

public class KizErkekIsim {

    private String erkek_ismi;
    private String erkek_ismi_manasi;
    private String kiz_ismi;
    private String kiz_ismi_manasi;

    /**
     * The accessors list the kiz pair first while the fields declare the erkek pair first, and
     * this order has no effect on behaviour.
     */
    public String getKiz_ismi() {
        return kiz_ismi;
    }

    public void setKiz_ismi(String kiz_ismi) {
        this.kiz_ismi = kiz_ismi;
    }

    public String getKiz_ismi_manasi() {
        return kiz_ismi_manasi;
    }

    public void setKiz_ismi_manasi(String kiz_ismi_manasi) {
        this.kiz_ismi_manasi = kiz_ismi_manasi;
    }

    public String getErkek_ismi() {
        return erkek_ismi;
    }

    public void setErkek_ismi(String erkek_ismi) {
        this.erkek_ismi = erkek_ismi;
    }

    public String getErkek_ismi_manasi() {
        return erkek_ismi_manasi;
    }

    public void setErkek_ismi_manasi(String erkek_ismi_manasi) {
        this.erkek_ismi_manasi = erkek_ismi_manasi;
    }
}
