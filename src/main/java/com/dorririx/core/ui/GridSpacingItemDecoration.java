/*
 * Sets per-item offsets in a grid so that each gap is split between its two neighbours and every
 * column loses the same width. includeEdge decides whether the outer sides and the first row's top
 * also get spacing.
 */
package com.dorririx.core.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean includeBottomMargin;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge)
    {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount;
        if (includeEdge)
        {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right 30/10, 20/20 and
            // 10/30, so each inner gap is 30 and every column gives up 40.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount)
            { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        }
        else
        {
            // The same numbers give 0/20, 10/10 and 20/0: inner gaps stay 30, outer sides get
            // nothing, and only rows after the first get top spacing.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount)
            {
                outRect.top = spacing; // item top
            }
            if (includeBottomMargin)
            {
                outRect.bottom = spacing;
            }
        }
    }

    public void setIncludeBottomMargin(boolean includeBottomMargin) {
        this.includeBottomMargin = includeBottomMargin;
    }

    public void setSpanCount(int spanCount)
    {
        this.spanCount = spanCount;
    }
}
