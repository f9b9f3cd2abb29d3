/*
 * Gson-mapped container of four independent lists read from the keys tr_ayet, en_ayet, tr_hadis
 * and en_hadis, each list with its own element type. It has no scalar fields, so every value it
 * carries sits inside one of these lists.
 */
package com.evdetix.app.entity.hikmetname;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Hikmetname {

    /**
     * Each list is null until the JSON supplies its key, so a file that carries only some of the
     * four keys leaves the others null.
     */
    @SerializedName("tr_ayet")
    @Expose
    private List<TrAyet> trAyet = null;
    @SerializedName("en_ayet")
    @Expose
    private List<EnAyet> enAyet = null;
    @SerializedName("tr_hadis")
    @Expose
    private List<TrHadis> trHadis = null;
    @SerializedName("en_hadis")
    @Expose
    private List<EnHadis> enHadis = null;

    public List<TrAyet> getTrAyet() {
        return trAyet;
    }

    public void setTrAyet(List<TrAyet> trAyet) {
        this.trAyet = trAyet;
    }

    public List<EnAyet> getEnAyet() {
        return enAyet;
    }

    public void setEnAyet(List<EnAyet> enAyet) {
        this.enAyet = enAyet;
    }

    public List<TrHadis> getTrHadis() {
        return trHadis;
    }

    public void setTrHadis(List<TrHadis> trHadis) {
        this.trHadis = trHadis;
    }

    public List<EnHadis> getEnHadis() {
        return enHadis;
    }

    public void setEnHadis(List<EnHadis> enHadis) {
        this.enHadis = enHadis;
    }

}
