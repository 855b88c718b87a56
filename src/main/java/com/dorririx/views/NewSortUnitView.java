/*
 * Shows three tappable areas for new, popular and sale results; each opens search results through
 * FragmentNavigator with a fresh CollectionFilter sorted by SortOrder NEW, POPULAR or DISCOUNT.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorririx.android.R;
import com.dorririx.content.CollectionFilter;
import com.dorririx.content.SortOrder;
import com.dorririx.utils.FragmentNavigator;

public class NewSortUnitView extends LinearLayout implements View.OnClickListener {

    public NewSortUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.new_sort_unit_view, this, true);
        LinearLayout newSearch = (LinearLayout) findViewById(R.id.new_search);
        LinearLayout popularSearch = (LinearLayout) findViewById(R.id.popular_search);
        LinearLayout saleSearch = (LinearLayout) findViewById(R.id.sale_search);

        // All three share this view as listener, so onClick tells them apart by view id.
        newSearch.setOnClickListener(this);
        popularSearch.setOnClickListener(this);
        saleSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // A new filter per tap, so no sort carries over from a previous tap.
        CollectionFilter filter = new CollectionFilter();
        switch(v.getId())
        {
        case R.id.new_search:
            filter.setSort(SortOrder.NEW);
            break;

        case R.id.popular_search:
            filter.setSort(SortOrder.POPULAR);
            break;
        case R.id.sale_search:
            filter.setSort(SortOrder.DISCOUNT);
            break;
            // Any other id still navigates, with the filter left at whatever sort CollectionFilter
            // starts with.
            default:
        break;
        }
        FragmentNavigator.showSearchResults(filter);
    }
}
