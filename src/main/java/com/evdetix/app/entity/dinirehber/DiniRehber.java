/*
 * Root of a Gson-mapped tree made of a topic string plus three lists keyed GenelBaslik,
 * NamazDualari and NamazSureleri. The GenelBaslik list branches into AltBaslik nodes and then
 * AltAltBaslik nodes, while the other two lists hold flat records of the same shape. The getters
 * return the stored lists themselves, not copies, so a caller's changes to a returned list show up
 * here.
 */
package com.evdetix.app.entity.dinirehber;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiniRehber {
    @SerializedName("topic")
    @Expose
    private String topic;
    /**
     * Each of the three lists is null until a setter runs or the JSON supplies its key. A missing
     * key leaves that list null, while an empty JSON array gives an empty list.
     */
    @SerializedName("GenelBaslik")
    @Expose
    private List<GenelBaslik> genelBaslik = null;
    @SerializedName("NamazDualari")
    @Expose
    private List<NamazDualari> namazDualari = null;
    @SerializedName("NamazSureleri")
    @Expose
    private List<NamazSureleri> namazSureleri = null;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<GenelBaslik> getGenelBaslik() {
        return genelBaslik;
    }

    public void setGenelBaslik(List<GenelBaslik> genelBaslik) {
        this.genelBaslik = genelBaslik;
    }

    public List<NamazDualari> getNamazDualari() {
        return namazDualari;
    }

    public void setNamazDualari(List<NamazDualari> namazDualari) {
        this.namazDualari = namazDualari;
    }

    public List<NamazSureleri> getNamazSureleri() {
        return namazSureleri;
    }

    public void setNamazSureleri(List<NamazSureleri> namazSureleri) {
        this.namazSureleri = namazSureleri;
    }
}
