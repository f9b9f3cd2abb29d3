/*
 * setUpWithAdapter builds one TextView tab per pager page and keeps each tab's own text colours in
 * its tag, so select() can restore them. select runs for the current page and on every page
 * change: it recolours the tabs, scrolls the chosen tab to the middle and redraws. onMeasure gives
 * each tab the view's width divided by the visible count, and dispatchDraw paints the indicator
 * under the selected tab.
 */
package com.tompee.funtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for FunTabLayout (com.tompee:funtablayout), which can't be had here: a scrolling strip
 * of tabs titled with the ViewPager's page titles, a given number of them across the view. A tap
 * on a tab moves the pager; the page shown has its tab in the selected text colour, with the
 * indicator line under it.
 */
public class FunTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private int visibleCount = 1;
    private int indicatorHeight;
    private int selected;

    public FunTabLayout(Context context) {
        this(context, null);
    }

    public FunTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabVisibleCount(int count) {
        visibleCount = count;
        requestLayout();
    }

    public void setUpWithAdapter(final SimpleTabAdapter adapter) {
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = Math.round(adapter.indicatorHeight * density);
        indicatorPaint.setColor(adapter.indicatorColor);
        strip.removeAllViews();
        final ViewPager viewPager = adapter.viewPager;
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            TextViewCompat.setTextAppearance(tab, adapter.textAppearance);
            tab.setTag(tab.getTextColors());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            if (adapter.backgroundResId != 0)
                tab.setBackgroundResource(adapter.backgroundResId);
            tab.setPadding(Math.round(adapter.padding[0] * density), Math.round(adapter.padding[1] * density),
                    Math.round(adapter.padding[2] * density), Math.round(adapter.padding[3] * density));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position, adapter.selectedTextColor);
            }
        });
        select(viewPager.getCurrentItem(), adapter.selectedTextColor);
    }

    private void select(int position, int selectedTextColor) {
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            if (i == position)
                tab.setTextColor(selectedTextColor);
            else
                tab.setTextColor((ColorStateList) tab.getTag());
        }
        View tab = strip.getChildAt(position);
        if (tab != null)
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / Math.max(1, visibleCount);
        for (int i = 0; i < strip.getChildCount(); i++)
            strip.getChildAt(i).getLayoutParams().width = tabWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(selected);
        if (tab != null)
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}
