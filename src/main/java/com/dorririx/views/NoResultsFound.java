/*
 * Inflates the no-results layout into itself and adds no behaviour of its own.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorririx.android.R;

public class NoResultsFound extends LinearLayout {
    public NoResultsFound(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.no_results_found, this, true);
    }
}
