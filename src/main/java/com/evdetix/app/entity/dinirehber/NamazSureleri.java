/*
 * Gson-mapped record with the same five string keys as NamazDualari; DiniRehber keeps these
 * records in its NamazSureleri list. Every field starts null and stays null if its key is absent
 * from the JSON.
 */
package com.evdetix.app.entity.dinirehber;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NamazSureleri {
    @SerializedName("isim")
    @Expose
    private String isim;
    @SerializedName("arapca")
    @Expose
    private String arapca;
    @SerializedName("meal")
    @Expose
    private String meal;
    /**
     * This field is filled from key okunusu_tr through the annotation, while the other four keys
     * are spelled the same as their fields.
     */
    @SerializedName("okunusu_tr")
    @Expose
    private String okunusuTr;
    /**
     * Held as plain text, and nothing in this class checks its form or whether it is empty.
     */
    @SerializedName("ses")
    @Expose
    private String ses;

    public String getIsim() {
        return isim;
    }

    public void setIsim(String isim) {
        this.isim = isim;
    }

    public String getArapca() {
        return arapca;
    }

    public void setArapca(String arapca) {
        this.arapca = arapca;
    }

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public String getOkunusuTr() {
        return okunusuTr;
    }

    public void setOkunusuTr(String okunusuTr) {
        this.okunusuTr = okunusuTr;
    }

    public String getSes() {
        return ses;
    }

    public void setSes(String ses) {
        this.ses = ses;
    }
}
