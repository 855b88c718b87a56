/*
 * Inflates a layout of eight TextViews into this FrameLayout and keeps all eight at one text size.
 * The size comes from the size_icon styled attribute, or 42 when there are no attributes or the
 * attribute is missing. setSize overwrites it later. Both the constructors and setSize go through
 * updateTextSizes, which pushes the current iconSize into every child.
 */
package com.dorririx.core.views;

import com.dorririx.common.utils.AppContextHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorririx.core.R;

/**
 * Layered glyph of eight TextViews, four inner and four outer, from dorririx_icon_unit_view. They
 * are always kept at one size.
 */
public class DorririxIconUnitView extends FrameLayout {
    /**
     * Passed to TextView.setTextSize(float), which reads the number as scaled pixels (sp), not raw
     * pixels.
     */
    int iconSize;

    public DorririxIconUnitView(Context context) {
        super(context);
        init(context, null);
    }

    public DorririxIconUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // The inflater comes from AppContextHolder rather than from the constructor's context,
        // while the styled attributes below are still read through the constructor's context
        // theme.
        LayoutInflater inflater = (LayoutInflater) AppContextHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dorririx_icon_unit_view, this, true);

        if (null != attrs) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.DorririxIconUnitView,
                    0, 0
            );
            // Read as a plain integer, not as a dimension, so a value such as "20" means 20 sp
            // once it reaches setTextSize.
            iconSize = a.getInt(R.styleable.DorririxIconUnitView_size_icon,
                    42);
            a.recycle();
        } else {
            iconSize = 42;
        }
        // Must come after inflate, because the eight lookups need the inflated children to exist.
        updateTextSizes();
    }

    /**
     * Looks up all eight views on every call, so a layout without one of these ids ends in a
     * NullPointerException here.
     */
    public void updateTextSizes() {
        TextView iconInnerBlue = (TextView) findViewById(R.id.inner_blue);
        TextView iconInnerGreen = (TextView) findViewById(R.id.inner_green);
        TextView iconInnerOrange = (TextView) findViewById(R.id.inner_orange);
        TextView iconInnerPink = (TextView) findViewById(R.id.inner_pink);
        TextView iconOuterBlue = (TextView) findViewById(R.id.outer_blue);
        TextView iconOuterGreen = (TextView) findViewById(R.id.outer_green);
        TextView iconOuterPink = (TextView) findViewById(R.id.outer_pink);
        TextView iconOuterYellow = (TextView) findViewById(R.id.outer_yellow);

        iconInnerBlue.setTextSize(iconSize);
        iconInnerGreen.setTextSize(iconSize);
        iconInnerOrange.setTextSize(iconSize);
        iconInnerPink.setTextSize(iconSize);

        iconOuterBlue.setTextSize(iconSize);
        iconOuterGreen.setTextSize(iconSize);
        iconOuterPink.setTextSize(iconSize);
        iconOuterYellow.setTextSize(iconSize);
    }

    /**
     * The new value is stored first because updateTextSizes reads the field, not the argument.
     */
    public void setSize(final int iconSize) {
        this.iconSize = iconSize;
        updateTextSizes();
        invalidate();
    }
}
