/*
 * An indeterminate spinner inflated from a layout and tinted by its colour resource, with
 * grey_bg_intro as the default and setProgressBarColor to change it. Both paths skip the work when
 * the layout has no progress bar with the expected id.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorririx.core.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

public class ProgressBarUnitView extends LinearLayout {
    ProgressBar progressBar;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public ProgressBarUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.progress_bar_unit_view, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_unit_view);
        // findViewById returns null if the layout lacks this id, so both tinting paths check
        // before touching the bar.
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            Drawable wrappedDrawable = progressBar.getIndeterminateDrawable();
            // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the tint.
            wrappedDrawable.setColorFilter(resourceProvider.getColor(com.dorririx.common.R.color.grey_bg_intro), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * colorId is a colour resource id resolved through the provider. The bar is made indeterminate
     * again before its indeterminate drawable is re-tinted.
     */
    public void setProgressBarColor(int colorId) {
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            Drawable wrappedDrawable = progressBar.getIndeterminateDrawable();
            wrappedDrawable.setColorFilter(resourceProvider.getColor(colorId), PorterDuff.Mode.SRC_IN);
        }
    }
}
