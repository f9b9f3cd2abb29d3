/*
 * Wraps one list of KuranAyet; the constructor and setter keep the given reference itself, so the
 * getter returns that same list, or null after the empty constructor.
 */
package com.evdetix.app.entity.kuran;

import com.evdetix.app.entity.json.KuranAyet;

import java.util.List;

public class Cuz {
    private List<KuranAyet> kuranAyetList;

    public Cuz() {
    }

    public Cuz(List<KuranAyet> kuranAyetList) {
        this.kuranAyetList = kuranAyetList;
    }

    public List<KuranAyet> getKuranAyetList() {
        return kuranAyetList;
    }

    public void setKuranAyetList(List<KuranAyet> kuranAyetList) {
        this.kuranAyetList = kuranAyetList;
    }
}
