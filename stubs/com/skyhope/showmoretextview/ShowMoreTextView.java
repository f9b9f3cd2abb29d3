/*
 * An outside setText records the full text, collapses it and posts show(). show() lays the full
 * text out at the view's width to count its lines, and past the limit it swaps in a cut or a full
 * spanned version. The updating flag keeps those inner setText calls from resetting the full text.
 */
package com.skyhope.showmoretextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for ShowMoreTextView (com.skyhope:showmoretextview), a library no registry here
 * serves: long text is cut to the set number of lines and ends in the "more" word; a tap shows
 * all of it with the "less" word, and another tap cuts it again.
 */
public class ShowMoreTextView extends TextView {
    private int showingLine = 1;
    private String moreText = "more";
    private String lessText = "less";
    private int moreColor = 0xFF0000FF;
    private int lessColor = 0xFF0000FF;
    private CharSequence fullText = "";
    private boolean expanded;
    private boolean updating;

    public ShowMoreTextView(Context context) {
        this(context, null);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                show();
            }
        });
    }

    public void setShowingLine(int lines) {
        showingLine = lines;
    }

    public void addShowMoreText(String text) {
        moreText = text;
    }

    public void addShowLessText(String text) {
        lessText = text;
    }

    public void setShowMoreColor(int color) {
        moreColor = color;
    }

    public void setShowLessTextColor(int color) {
        lessColor = color;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!updating) {
            fullText = text == null ? "" : text;
            expanded = false;
        }
        super.setText(text, type);
        if (!updating) {
            post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    private void show() {
        if (getLayout() == null) {
            return;
        }
        // Laid out with the full text to count its lines.
        updating = true;
        super.setText(fullText, BufferType.NORMAL);
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (getLayout() != null && getLayout().getLineCount() > showingLine) {
            SpannableStringBuilder shown = new SpannableStringBuilder();
            String word;
            if (expanded) {
                shown.append(fullText).append(" ");
                word = lessText;
            } else {
                int end = Math.max(0, getLayout().getLineEnd(showingLine - 1) - moreText.length() - 4);
                shown.append(fullText.subSequence(0, end)).append("… ");
                word = moreText;
            }
            int start = shown.length();
            shown.append(word);
            shown.setSpan(new ForegroundColorSpan(expanded ? lessColor : moreColor), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(shown, BufferType.SPANNABLE);
        }
        updating = false;
        requestLayout();
    }
}
