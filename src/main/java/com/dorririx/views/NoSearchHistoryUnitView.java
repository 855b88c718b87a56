/*
 * A placeholder view for an empty search history; it inflates its layout into itself at
 * construction and holds no state.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dorririx.android.R;

public class NoSearchHistoryUnitView extends RelativeLayout {
    public NoSearchHistoryUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context contxt) {
        // With attachToRoot true, the layout's children are added directly under this
        // RelativeLayout.
        LayoutInflater.from(contxt).inflate(R.layout.no_search_history_unit_view, this, true);
    }
}
