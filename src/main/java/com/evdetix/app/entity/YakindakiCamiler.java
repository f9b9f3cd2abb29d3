/*
 * Holds one nearby entry: a name, a Maps LatLng position, two raw Gson JsonElement values and a
 * distance string. The JsonElements are stored as received, so readers must convert them, for
 * example with getAsString. Readers must also handle a JsonNull or a non-primitive element
 * themselves.
 */
package com.evdetix.app.entity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;

public class YakindakiCamiler {
    private String name;
    private LatLng latLng;
    private JsonElement place_id;
    private JsonElement element_adress;
    /**
     * The distance is a String, so any sort by it compares text, and "12" comes before "9".
     */
    private String calculationByDistance;

    public YakindakiCamiler() {
    }

    /**
     * Stores all five references exactly as passed, without null checks.
     */
    public YakindakiCamiler(String name, LatLng latLng, JsonElement place_id, JsonElement element_adress, String calculationByDistance) {
        this.name = name;
        this.latLng = latLng;
        this.place_id = place_id;
        this.element_adress = element_adress;
        this.calculationByDistance = calculationByDistance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public JsonElement getPlace_id() {
        return place_id;
    }

    public void setPlace_id(JsonElement place_id) {
        this.place_id = place_id;
    }

    public JsonElement getElement_adress() {
        return element_adress;
    }

    public void setElement_adress(JsonElement element_adress) {
        this.element_adress = element_adress;
    }

    public String getCalculationByDistance() {
        return calculationByDistance;
    }

    public void setCalculationByDistance(String calculationByDistance) {
        this.calculationByDistance = calculationByDistance;
    }
}
