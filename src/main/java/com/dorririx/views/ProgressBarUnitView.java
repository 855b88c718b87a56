/*
 * Inflates a layout holding a progress bar and switches that bar to indeterminate mode, so it
 * shows ongoing activity without a value.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorririx.android.R;

public class ProgressBarUnitView extends LinearLayout {
    public ProgressBarUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.progress_bar_unit_view, this, true);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar_unit_view);
        progressBar.setIndeterminate(true);
    }
}
