/*
 * Holds a single KuranAyet list by reference: whatever list is passed in is what the getter
 * returns, and it is null if none was given.
 */
package com.evdetix.app.entity.kuran;

import com.evdetix.app.entity.json.KuranAyet;

import java.util.List;

public class Sayfa {
    private List<KuranAyet> kuranAyetList;

    public Sayfa() {
    }

    public Sayfa(List<KuranAyet> kuranAyetList) {
        this.kuranAyetList = kuranAyetList;
    }

    public List<KuranAyet> getKuranAyetList() {
        return kuranAyetList;
    }

    public void setKuranAyetList(List<KuranAyet> kuranAyetList) {
        this.kuranAyetList = kuranAyetList;
    }
}
