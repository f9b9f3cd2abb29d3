/*
 * Holds three string fields, sira_no, meal_adi and dil, set together by the three-argument
 * constructor or one at a time through setters after the empty constructor; no value is checked or
 * converted.
 */
package com.evdetix.app.entity.json;

public class KuranMealConfig {
    private String sira_no;
    private String meal_adi;
    private String dil;

    public KuranMealConfig(String sira_no, String meal_adi, String dil) {
        this.sira_no = sira_no;
        this.meal_adi = meal_adi;
        this.dil = dil;
    }

    public KuranMealConfig() {
    }

    public String getSira_no() {
        return sira_no;
    }

    public void setSira_no(String sira_no) {
        this.sira_no = sira_no;
    }

    public String getMeal_adi() {
        return meal_adi;
    }

    public void setMeal_adi(String meal_adi) {
        this.meal_adi = meal_adi;
    }

    public String getDil() {
        return dil;
    }

    public void setDil(String dil) {
        this.dil = dil;
    }
}
