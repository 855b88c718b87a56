/*
 * Builds a search entry panel. The constructor inflates the layout and registers this view as
 * click listener on ten frames and layouts, and onClick routes by view id. The search bar opens
 * the filter screen, and vendors and brands open a search screen with the matching FilterType.
 * Category frames fall through to openCategorySearch, which builds a CollectionFilter and shows
 * results through FragmentNavigator.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.b.a.b.g_2;
import com.dorririx.android.R;
import com.dorririx.content.Card;
import com.dorririx.content.CollectionFilter;
import com.dorririx.content.NavigationStore;
import com.dorririx.utils.FilterType;
import com.dorririx.utils.FragmentNavigator;

import java.util.HashMap;

public class SearchUnitView extends LinearLayout implements View.OnClickListener{

    public SearchUnitView(Context context, AttributeSet attrs) {

        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_unit_view, this, true);

        g_2 imageLoader = g_2.a();

        FrameLayout searchFrame = (FrameLayout) findViewById(R.id.search_bar_frame);
        FrameLayout clothesFrame = (FrameLayout) findViewById(R.id.clothes_frame);
        FrameLayout bagsFrame = (FrameLayout) findViewById(R.id.bags_frame);
        FrameLayout shoesFrame = (FrameLayout) findViewById(R.id.shoes_frame);
        FrameLayout jewelleryFrame = (FrameLayout) findViewById(R.id.jewellery_frame);
        FrameLayout accessoryFrame = (FrameLayout) findViewById(R.id.accesssories_frame);
        FrameLayout lingerieFrame = (FrameLayout) findViewById(R.id.lingerie_frame);
        FrameLayout allFrame = (FrameLayout) findViewById(R.id.all_category_frame);
        LinearLayout vendorsLayout = (LinearLayout) findViewById(R.id.vendors_search_unit_layout);
        LinearLayout brandsLayout = (LinearLayout) findViewById(R.id.brands_search_unit_layout);


        searchFrame.setOnClickListener(this);
        clothesFrame.setOnClickListener(this);
        bagsFrame.setOnClickListener(this);
        shoesFrame.setOnClickListener(this);
        jewelleryFrame.setOnClickListener(this);
        accessoryFrame.setOnClickListener(this);
        lingerieFrame.setOnClickListener(this);
        allFrame.setOnClickListener(this);
        vendorsLayout.setOnClickListener(this);
        brandsLayout.setOnClickListener(this);

    }


    @Override
    public  void onClick(View view) {
        // Starts empty, so both the all-category frame and an id matched by no case reach
        // openCategorySearch with no category.
        String category = "";
        switch (view.getId()) {
            case R.id.search_bar_frame:
                FragmentNavigator.showFilterFragment(new CollectionFilter());
                return;
            case R.id.clothes_frame:
                category = "clothes";
                break;
            case R.id.bags_frame:
                category = "bags";
                break;
            case R.id.shoes_frame:
                category = "shoes";
                break;
            case R.id.accesssories_frame:
                category = "accessories";
                break;
            case R.id.jewellery_frame:
                category = "jewellery";
                break;
            case R.id.all_category_frame:
                category = "";
                break;
            case R.id.lingerie_frame:
                category = "lingerie";
                break;
            case R.id.vendors_search_unit_layout:
                // Vendor and brand entries return directly and never reach openCategorySearch.
                FragmentNavigator.showSearchFragment(new CollectionFilter(), FilterType.Vendors);
                return;


            case R.id.brands_search_unit_layout:
                FragmentNavigator.showSearchFragment(new CollectionFilter(), FilterType.Brands);
                return;
        }
        openCategorySearch(category);
    }


    /**
     * A null or empty category gives a new filter with no category set. Otherwise
     * NavigationStore.buildEverythingMap supplies a child-to-parent map, and the category becomes
     * a Card of the name and its mapped parent: shoes becomes Card(shoes, map.get(shoes)). A null
     * map leaves the category unset, and a name missing from the map gives a null parent.
     */
    public void openCategorySearch(String category) {
        CollectionFilter collectionFilter = new CollectionFilter();
        if (category != null && !"".equals(category)) {
            HashMap<String, String> childParentMap = NavigationStore.buildEverythingMap();
            if (childParentMap != null) {
                collectionFilter.setCategory(new Card(category, childParentMap.get(category)));
            }
        }
        FragmentNavigator.showSearchResults(collectionFilter);


    }
}
