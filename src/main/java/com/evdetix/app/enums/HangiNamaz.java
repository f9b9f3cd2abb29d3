package com.evdetix.app.enums;

/**
 * The prayers a missed prayer can be recorded for; getValue is what the kaza column of Database
 * stores (1 to 6 in this order).
 */
public enum HangiNamaz {
    SABAH_NAMAZI(1), OGLE_NAMAZI(2), IKINDI_NAMAZI(3), AKSAM_NAMAZI(4), YATSI_NAMAZI(5), VITR_NAMAZI(6);

    private final int value;

    HangiNamaz(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
