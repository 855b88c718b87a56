/*
 * An empty-search placeholder that inflates its layout once in the constructor and keeps only the
 * title label. setTitleForQuery puts the search query into the localized no-results message.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.core.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

public class NoResultsFoundUnitView extends RelativeLayout {

    private TextView titleText;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public NoResultsFoundUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.no_results_unit_view_layout, this, true);
        titleText = (TextView) findViewById(R.id.search_title);
    }

    /**
     * The query is the only format argument passed to the no_search_result string, so that string
     * is expected to have exactly one placeholder.
     */
    public void setTitleForQuery(String query) {
        titleText.setText(String.format(resourceProvider.getString(com.dorririx.common.R.string.no_search_result), query));
    }
}
