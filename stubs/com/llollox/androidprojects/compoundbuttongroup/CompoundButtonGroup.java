/*
 * Builds one radio button or check box per entry, each with a click handler that, in radio mode,
 * unchecks every other button first and then reports the position, the entry text and the button's
 * checked state to the listener. The checked state is read back from the buttons list, which
 * reDraw rebuilds.
 */
package com.llollox.androidprojects.compoundbuttongroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evdetix.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the CompoundButtonGroup view library, which no registry here serves: a vertical
 * group of radio buttons (one choice, app:compoundType="radio", the default) or check boxes (many,
 * "check") made from its entries (app:entries in XML, or setEntries then reDraw). Positions are
 * 0-based.
 */
public class CompoundButtonGroup extends LinearLayout {
    public interface OnButtonSelectedListener {
        void onButtonSelected(int position, String text, boolean selected);
    }

    private static final int CHECK = 1;

    private final boolean radio;
    private List<String> entries = new ArrayList<>();
    private final List<CompoundButton> buttons = new ArrayList<>();
    private OnButtonSelectedListener listener;

    public CompoundButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButtonGroup);
        radio = a.getInt(R.styleable.CompoundButtonGroup_compoundType, 0) != CHECK;
        CharSequence[] xmlEntries = a.getTextArray(R.styleable.CompoundButtonGroup_entries);
        a.recycle();
        if (xmlEntries != null) {
            for (CharSequence entry : xmlEntries) {
                entries.add(entry.toString());
            }
            reDraw();
        }
    }

    public void setEntries(List<String> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public void reDraw() {
        removeAllViews();
        buttons.clear();
        for (int i = 0; i < entries.size(); i++) {
            final int position = i;
            final CompoundButton button = radio ? new RadioButton(getContext()) : new CheckBox(getContext());
            button.setText(entries.get(i));
            button.setOnClickListener(v -> {
                if (radio) {
                    setCheckedPosition(position);
                }
                if (listener != null) {
                    listener.onButtonSelected(position, entries.get(position), button.isChecked());
                }
            });
            buttons.add(button);
            addView(button);
        }
    }

    public void setCheckedPosition(int position) {
        setCheckedPositions(Arrays.asList(position));
    }

    public void setCheckedPositions(List<Integer> positions) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setChecked(positions.contains(i));
        }
    }

    public List<Integer> getCheckedPositions() {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isChecked()) {
                checked.add(i);
            }
        }
        return checked;
    }

    public void setOnButtonSelectedListener(OnButtonSelectedListener listener) {
        this.listener = listener;
    }
}
