package com.evdetix.app.enums;

/**
 * How the Quran reader lays the ayets out: by page, by cüz or by sure.
 */
public enum KuranView {
    SAYFA, CUZ, SURE
}
