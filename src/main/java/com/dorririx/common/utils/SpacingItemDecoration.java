/*
 * Gives every RecyclerView item the same fixed left, top, right and bottom offsets in pixels.
 */
package com.dorririx.common.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int left, right, top, bottom;

    /**
     * The arguments come in left, top, right, bottom order, matching Rect rather than the order
     * the fields are declared in.
     */
    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = this.left;
        outRect.right = this.right;
        outRect.top = this.top;
        outRect.bottom = this.bottom;
    }
}
