/*
 * Holds one keyed setting with an int id and two value slots, value_int and value_str. Each
 * two-argument constructor fills the key and only one slot, leaving the other at 0 or null. The
 * four-argument constructor sets all four fields.
 */
package com.evdetix.app.entity;

public class Setting {
    private int id;
    private String key;
    private int value_int;
    private String value_str;

    public Setting() {
    }

    /**
     * value_str stays null and id stays 0.
     */
    public Setting(String key, int value_int) {
        this.key = key;
        this.value_int = value_int;
    }

    /**
     * value_int stays 0, which cannot be told apart from a stored value of 0.
     */
    public Setting(String key, String value_str) {
        this.key = key;
        this.value_str = value_str;
    }

    public Setting(int id, String key, int value_int, String value_str) {
        this.id = id;
        this.key = key;
        this.value_int = value_int;
        this.value_str = value_str;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue_int() {
        return value_int;
    }

    public void setValue_int(int value_int) {
        this.value_int = value_int;
    }

    public String getValue_str() {
        return value_str;
    }

    public void setValue_str(String value_str) {
        this.value_str = value_str;
    }
}
