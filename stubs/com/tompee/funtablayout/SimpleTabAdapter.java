/*
 * Builder writes straight into one adapter, and build() returns that same object, so later Builder
 * calls still change it. FunTabLayout reads these fields directly when it is set up.
 */
package com.tompee.funtablayout;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for SimpleTabAdapter of FunTabLayout (com.tompee:funtablayout), which can't be had
 * here: the look of the tabs and the ViewPager whose page titles they show, set through Builder.
 */
public class SimpleTabAdapter {
    final Context context;
    ViewPager viewPager;
    int textAppearance;
    int backgroundResId;
    int indicatorColor;
    int selectedTextColor;
    int[] padding = new int[4];
    int indicatorHeight;

    private SimpleTabAdapter(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final SimpleTabAdapter adapter;

        public Builder(Context context) {
            adapter = new SimpleTabAdapter(context);
        }

        public Builder setViewPager(ViewPager viewPager) {
            adapter.viewPager = viewPager;
            return this;
        }

        public Builder setTabTextAppearance(int resId) {
            adapter.textAppearance = resId;
            return this;
        }

        public Builder setTabBackgroundResId(int resId) {
            adapter.backgroundResId = resId;
            return this;
        }

        public Builder setTabIndicatorColor(int color) {
            adapter.indicatorColor = color;
            return this;
        }

        public Builder setTabSelectedTextColor(int color) {
            adapter.selectedTextColor = color;
            return this;
        }

        /** In dp. */
        public Builder setTabPadding(int left, int top, int right, int bottom) {
            adapter.padding = new int[]{left, top, right, bottom};
            return this;
        }

        /** In dp. */
        public Builder setTabIndicatorHeight(int height) {
            adapter.indicatorHeight = height;
            return this;
        }

        public SimpleTabAdapter build() {
            return adapter;
        }
    }
}
