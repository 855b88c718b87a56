/*
 * AppCompat image view that adds no logic and only passes context and attributes to its parent.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class OurImageView extends androidx.appcompat.widget.AppCompatImageView {

    public OurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
