/*
 * Pairs a HangiNamaz value with a date string and an int id. The two-argument constructor leaves
 * id at 0, so an object built that way has no id until setId is called.
 */
package com.evdetix.app.entity;

import com.evdetix.app.enums.HangiNamaz;

public class Kaza {
    private int id;
    private HangiNamaz hangiNamaz;
    private String date;

    public Kaza(int id, HangiNamaz hangiNamaz, String date) {
        this.id = id;
        this.hangiNamaz = hangiNamaz;
        this.date = date;
    }

    public Kaza(HangiNamaz hangiNamaz, String date) {
        this.hangiNamaz = hangiNamaz;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HangiNamaz getHangiNamaz() {
        return hangiNamaz;
    }

    public void setHangiNamaz(HangiNamaz hangiNamaz) {
        this.hangiNamaz = hangiNamaz;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
