/*
 * Middle level of the DiniRehber tree: one heading read from genel_baslik and the AltBaslik nodes
 * under it, read from the AltBaslik key.
 */
package com.evdetix.app.entity.dinirehber;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenelBaslik {
    @SerializedName("genel_baslik")
    @Expose
    private String genelBaslik;
    /**
     * Null when the key is missing from the JSON, but an empty array yields an empty list.
     */
    @SerializedName("AltBaslik")
    @Expose
    private List<AltBaslik> altBaslik = null;

    public String getGenelBaslik() {
        return genelBaslik;
    }

    public void setGenelBaslik(String genelBaslik) {
        this.genelBaslik = genelBaslik;
    }

    public List<AltBaslik> getAltBaslik() {
        return altBaslik;
    }

    public void setAltBaslik(List<AltBaslik> altBaslik) {
        this.altBaslik = altBaslik;
    }
}
