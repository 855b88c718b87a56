/*
 * Shows a fixed empty-search-history layout. The constructor inflates it straight into this
 * RelativeLayout, and the view keeps no state and takes no input afterwards.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dorririx.appComponent.R;

public class NoSearchHistoryUnitView extends RelativeLayout {

    public NoSearchHistoryUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    private void inflate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.no_search_history_unit_view, this, true);
    }
}
