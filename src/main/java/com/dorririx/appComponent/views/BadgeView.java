/*
 * Frame layout whose only content is the badge_icon_view layout, inflated into itself when built
 * from XML; it adds no behavior of its own.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorririx.appComponent.R;

public class BadgeView extends FrameLayout {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.badge_icon_view, this, true);
    }
}
