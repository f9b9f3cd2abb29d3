/*
 * Plain holder, with no JSON annotations, that groups a list of Dua2 records under one alt_baslik
 * string; dualar.GenelBaslik keeps a list of these. Each Dua2 also carries its own alt_baslik, and
 * nothing here keeps the two equal.
 */
package com.evdetix.app.entity.dualar;

import com.evdetix.app.entity.json.Dua2;

import java.util.List;

public class AltBaslik {
    private String alt_baslik;
    private List<Dua2> dua2List;

    public AltBaslik(){

    }

    /**
     * Stores the caller's list reference as it is, while the no-arg constructor leaves both fields
     * null.
     */
    public AltBaslik(String alt_baslik, List<Dua2> dua2List) {
        this.alt_baslik = alt_baslik;
        this.dua2List = dua2List;
    }

    public String getAlt_baslik() {
        return alt_baslik;
    }

    public void setAlt_baslik(String alt_baslik) {
        this.alt_baslik = alt_baslik;
    }

    public List<Dua2> getDua2List() {
        return dua2List;
    }

    public void setDua2List(List<Dua2> dua2List) {
        this.dua2List = dua2List;
    }
}
