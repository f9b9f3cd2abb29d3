/*
 * Gson-mapped record of five strings read from the keys isim, arapca, meal, okunusu_tr and ses.
 * Its fields and keys match NamazSureleri one for one, so the same JSON object shape fills either
 * class. Editing a key in only one of the two classes makes their shapes differ.
 */
package com.evdetix.app.entity.dinirehber;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NamazDualari {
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
     * The Java name okunusuTr differs from its key okunusu_tr, and only the annotation ties the
     * two together. Renaming the field is harmless, but editing the annotation string changes
     * which JSON key fills it.
     */
    @SerializedName("okunusu_tr")
    @Expose
    private String okunusuTr;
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
