/*
 * Adjusts RecyclerView item offsets by layout position, always setting the bottom offset to 0.
 */
package com.evdetix.app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration
{
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.bottom = 0;

        int position = parent.getChildLayoutPosition(view);
        // Even positions zero the right offset and odd ones the left, so position 4 gets right 0
        // and position 5 gets left 0.
        if(position % 2 == 0)
            outRect.right = 0;
        else
            outRect.left = 0;
    }
}
