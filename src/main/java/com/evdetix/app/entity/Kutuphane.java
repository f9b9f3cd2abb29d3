/*
 * Pairs a topic string with an androidx Fragment instance, held by reference and returned as is by
 * getFragment.
 */
package com.evdetix.app.entity;

import androidx.fragment.app.Fragment;

public class Kutuphane {
    private String topic;
    private Fragment fragment;

    /**
     * Leaves topic and fragment null.
     */
    public Kutuphane() {
    }

    public Kutuphane(String topic, Fragment fragment) {
        this.topic = topic;
        this.fragment = fragment;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
