/*
 * A ProgressBar whose indeterminate drawable is tinted from the primaryColor XML attribute at
 * inflation, or later through setPrimaryColor.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.dorririx.core.R;

public class DorririxProgressBar extends ProgressBar {
    public DorririxProgressBar(Context context, AttributeSet attrs) {
        // Inflation goes through the platform's default progress bar style.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public DorririxProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(@NonNull Context context, AttributeSet attrs) {
        // Without XML attributes the drawable keeps its theme color.
        if(attrs == null) return;

        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.DorririxProgressBar, 0, 0);

            // An absent primaryColor attribute tints the spinner white; SRC_IN keeps the
            // drawable's shape and replaces its colors.
            int primaryColor = typedArray.getColor(R.styleable.DorririxProgressBar_primaryColor, Color.WHITE);
            if(getIndeterminateDrawable() != null)
                getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        } finally {
            // The finally block recycles the TypedArray even if reading it throws.
            if(typedArray != null) typedArray.recycle();
        }
    }

    public void setPrimaryColor(int color) {
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
