/*
 * Gson-mapped record of four strings: three position values and a text, each with a JSON key
 * identical to its field name. Gson can fill it through the empty constructor, and the
 * four-argument constructor builds an instance directly in field order.
 */
package com.evdetix.app.entity.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KuranMeal {


    /**
     * The annotation repeats the field name, so renaming the Java field keeps the JSON key sira_no
     * as long as this string stays unchanged.
     */
    @SerializedName("sira_no")
    @Expose
    private String sira_no;
    /**
     * These values arrive as strings, so without parsing, a sure_no of "2" sorts after "10".
     */
    @SerializedName("sure_no")
    @Expose
    private String sure_no;
    @SerializedName("ayet_no")
    @Expose
    private String ayet_no;
    /**
     * Holds the text exactly as read, and a missing meal key leaves it null.
     */
    @SerializedName("meal")
    @Expose
    private String meal;

    public KuranMeal() {

    }

    public KuranMeal(String sira_no, String sure_no, String ayet_no, String meal) {
        this.sira_no = sira_no;
        this.sure_no = sure_no;
        this.ayet_no = ayet_no;
        this.meal = meal;
    }

    public String getSira_no() {
        return sira_no;
    }

    public void setSira_no(String sira_no) {
        this.sira_no = sira_no;
    }

    public String getSure_no() {
        return sure_no;
    }

    public void setSure_no(String sure_no) {
        this.sure_no = sure_no;
    }

    public String getAyet_no() {
        return ayet_no;
    }

    public void setAyet_no(String ayet_no) {
        this.ayet_no = ayet_no;
    }

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }
}
