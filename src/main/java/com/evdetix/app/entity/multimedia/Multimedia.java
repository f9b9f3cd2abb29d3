/*
 * Gson model with two lists read from the JSON keys MultimediaImage and MultimediaSound through
 * @SerializedName; @Expose marks both for a Gson instance set to honour it.
 */
package com.evdetix.app.entity.multimedia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Multimedia {
    /**
     * There is no constructor, so Gson leaves a list null when its key is absent from the input,
     * and callers of the getters must allow for null.
     */
    @SerializedName("MultimediaImage") @Expose private List<MultimediaImage> multimediaImageList;
    @SerializedName("MultimediaSound") @Expose private List<MultimediaSound> multimediaSoundList;

    public List<MultimediaImage> getMultimediaImageList() {
        return multimediaImageList;
    }

    public void setMultimediaImageList(List<MultimediaImage> multimediaImageList) {
        this.multimediaImageList = multimediaImageList;
    }

    public List<MultimediaSound> getMultimediaSoundList() {
        return multimediaSoundList;
    }

    public void setMultimediaSoundList(List<MultimediaSound> multimediaSoundList) {
        this.multimediaSoundList = multimediaSoundList;
    }
}
