/*
 * Keeps one KuranAyet list without copying it, so changes made through the getter's result affect
 * this object; the empty constructor leaves it null.
 */
package com.evdetix.app.entity.kuran;

import com.evdetix.app.entity.json.KuranAyet;

import java.util.List;

public class Sure {
    private List<KuranAyet> kuranAyetList;

    public Sure() {
    }

    public Sure(List<KuranAyet> kuranAyetList) {
        this.kuranAyetList = kuranAyetList;
    }

    public List<KuranAyet> getKuranAyetList() {
        return kuranAyetList;
    }

    public void setKuranAyetList(List<KuranAyet> kuranAyetList) {
        this.kuranAyetList = kuranAyetList;
    }
}
