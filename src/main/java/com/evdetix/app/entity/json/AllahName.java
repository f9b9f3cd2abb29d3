/*
 * Holder of four strings and a boolean flag. Its only constructor takes the four strings, so no
 * instance is created without them.
 */
package com.evdetix.app.entity.json;

public class AllahName {

    private String allah_name;
    private String mean;
    private String png;
    private String time;
    private boolean isTrue;

    /**
     * Parameters come in the order name, png, mean, time, while the fields declare mean before
     * png. Swapping the two middle arguments compiles and stores each value in the other's field.
     * isTrue is not set here and starts false.
     */
    public AllahName(String allah_name, String png, String mean, String time) {
        this.allah_name = allah_name;
        this.png = png;
        this.mean = mean;
        this.time = time;
    }

    public String getAllah_name() {
        return allah_name;
    }

    public void setAllah_name(String allah_name) {
        this.allah_name = allah_name;
    }

    public String getPng() {
        return png;
    }

    public void setPng(String png) {
        this.png = png;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }


    /**
     * Returns whatever setIsTrue last stored, which is false on a new instance.
     */
    public boolean getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }

}
