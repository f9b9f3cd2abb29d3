/*
 * Top of a two-level grouping: a genel_baslik string over a list of dualar.AltBaslik, each of
 * which holds Dua2 records. Nothing checks that the Dua2 items inside repeat this same
 * genel_baslik.
 */
package com.evdetix.app.entity.dualar;

import java.util.List;

public class GenelBaslik {
    private String genel_baslik;
    private List<AltBaslik> altBaslikList;

    public GenelBaslik() {

    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible through
     * getAltBaslikList.
     */
    public GenelBaslik(String genel_baslik, List<AltBaslik> altBaslikList) {
        this.genel_baslik = genel_baslik;
        this.altBaslikList = altBaslikList;
    }

    public String getGenel_baslik() {
        return genel_baslik;
    }

    public void setGenel_baslik(String genel_baslik) {
        this.genel_baslik = genel_baslik;
    }

    public List<AltBaslik> getAltBaslikList() {
        return altBaslikList;
    }

    public void setAltBaslikList(List<AltBaslik> altBaslikList) {
        this.altBaslikList = altBaslikList;
    }
}
