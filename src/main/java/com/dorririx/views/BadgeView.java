/*
 * Inflates a fixed badge layout into this FrameLayout when built from XML; it has no other
 * behaviour.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorririx.android.R;

public class BadgeView extends FrameLayout {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.badge_icon_view, this, true);
    }
}
