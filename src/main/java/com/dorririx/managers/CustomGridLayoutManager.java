/*
 * A GridLayoutManager created from XML attributes, whose only change from its parent is an
 * overridden W1 that returns true on every call.
 */
package com.dorririx.managers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    /**
     * This is the four-argument constructor that layout inflation uses for XML attributes and
     * style resources.
     */
    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean W1() {
        return true;
    }
}
