/*
 * Gson-mapped node holding a heading string, a body text and a list of AltAltBaslik children.
 * GenelBaslik lists these nodes, so together they form one level of a tree filled from the JSON
 * keys alt_baslik, text and AltAltBaslik.
 */
package com.evdetix.app.entity.dinirehber;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AltBaslik {
    @SerializedName("alt_baslik")
    @Expose
    private String altBaslik;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * Stays null, not empty, when the JSON has no AltAltBaslik key, so callers must null-check the
     * list before iterating it.
     */
    @SerializedName("AltAltBaslik")
    @Expose
    private List<AltAltBaslik> altAltBaslik = null;

    public String getAltBaslik() {
        return altBaslik;
    }

    public void setAltBaslik(String altBaslik) {
        this.altBaslik = altBaslik;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<AltAltBaslik> getAltAltBaslik() {
        return altAltBaslik;
    }

    public void setAltAltBaslik(List<AltAltBaslik> altAltBaslik) {
        this.altAltBaslik = altAltBaslik;
    }
}
