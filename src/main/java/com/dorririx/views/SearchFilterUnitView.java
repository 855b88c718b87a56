/*
 * Shows a list of selectable search filters above a horizontal strip of chips for the chosen ones,
 * with clear, apply and cancel actions. setFilters parses a JSON array into list rows and seeds
 * chips for entries already marked selected; after that, the adapter reports each toggle through
 * the "on_add_filter" callback. Selection lives in three stores that each path updates together:
 * the chip views in selectedFiltersLayout, the id-to-chip map selectedViews, and the
 * selectedFilters list. Apply hands the map's ids and the list to the caller's callback.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.ads.R;
import com.dorririx.core.adapter.LocalRecyclerViewAdapter;
import com.dorririx.core.models.FeedItem;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.model.SearchFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.events.AnalyticsLogger;

public class SearchFilterUnitView extends RelativeLayout{
    HorizontalScrollView selectedFiltersView;
    LocalRecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    TextView clearButton;
    TextView applyButton;
    LinearLayout selectedFiltersLayout;
    /**
     * Maps a filter id to its chip, so a chip can be removed by id; its key set is what apply
     * reports.
     */
    HashMap<String, View> selectedViews;
    ActionCallback applyCallback;
    ActionCallback cancelCallback;
    ArrayList<SearchFilter> selectedFilters = new ArrayList<>();
    ArrayList<FeedItem> items;
    /**
     * Fixes the list height: each row counts as 40dp, so 6 rows give 240dp.
     */
    int maxVisibleRows = 6;

    public SearchFilterUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view with attachToRoot set to true, so the findViewById calls below
        // resolve inside it.
        inflater.inflate(com.dorririx.android.R.layout.search_filter_unit_view, this, true);

        selectedFiltersView = (HorizontalScrollView)findViewById(com.dorririx.android.R.id.selectedFiltersView);
        recyclerView = (RecyclerView) findViewById(com.dorririx.android.R.id.search_filter_recycleview);
        clearButton = (TextView) findViewById(com.dorririx.android.R.id.clearFilter);
        applyButton = (TextView) findViewById(com.dorririx.android.R.id.applyFilter);
        IconUnitView cancelButton = (IconUnitView)findViewById(com.dorririx.android.R.id.sfuv_cross);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelCallback!=null){
                    cancelCallback.onSuccess();
                }
            }
        });
        // The chip row is built in code rather than inflated, and it is put back into the scroll
        // view whenever the chips change.
        selectedFiltersLayout = new LinearLayout(AppContext.getContext());
        applyButton.setBackground(getButtonBackground());
        selectedViews = new HashMap<>();

        adapter = new LocalRecyclerViewAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        // The adapter calls back through these keys; "on_delete_filter" is registered with a
        // listener whose methods are empty.
        adapter.registerCallback("on_add_filter", addFilterListener);
        adapter.registerCallback("on_delete_filter", deleteFilterListener);
    }
    private GradientDrawable getButtonBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.address_green));
        int px = DimenUtils.dpToPx(3.0f);
        background.setCornerRadius(px);
        return background;
    }
    private ActionCallback addFilterListener = new ActionCallback() {
        @Override
        public void onFailure(Object... params) {

        }

        @Override
        public void onSuccess(Object... params) {
            // params[0] is the toggled SearchFilter and params[1] a Boolean; the casts throw if
            // the adapter passes other types.
            final SearchFilter filter = (SearchFilter)params[0];
            boolean selected = (Boolean)params[1];
            if(selected) {
                addSelectedFilter(filter);
            }else{
                // Deselecting removes the chip found by id, then the filter itself;
                // ArrayList.remove matches it through SearchFilter's equals.
                selectedFiltersLayout.removeView(selectedViews.get(filter.getId()));
                selectedViews.remove(filter.getId());
                selectedFilters.remove(filter);
            }
            // A HorizontalScrollView accepts only one direct child, so the chip row is detached
            // before it is added back. Scrolling right brings the newest chip, which is appended
            // last, into view.
            selectedFiltersView.removeAllViews();
            selectedFiltersView.addView(selectedFiltersLayout);
            selectedFiltersView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

        }
    };
    private ActionCallback deleteFilterListener = new ActionCallback() {
        @Override
        public void onFailure(Object... params) {

        }

        @Override
        public void onSuccess(Object... params) {

        }
    };

    /**
     * Stores the callbacks, then rebuilds items from scratch. Array entries that are not JSON
     * objects are skipped. Missing keys read as "" for id and name and as false for selected. Each
     * filter is wrapped as FeedItem type 64, the same type the chip click uses when it replaces a
     * row.
     */
    public void setFilters(JSONArray filters, ActionCallback applyCallback, ActionCallback cancelCallback){
        this.applyCallback = applyCallback;
        this.cancelCallback = cancelCallback;
        String id;
        String name;
        boolean selected;
        items = new ArrayList<>();
        for(int i=0; i< filters.length(); i++){
            JSONObject object = filters.optJSONObject(i);
            if(object != null){
                id = object.optString("id");
                selected = object.optBoolean("selected");
                name  = object.optString("name");
                SearchFilter filter = new SearchFilter(id,selected,name);
                items.add(new FeedItem(64,(filter)));
                if(selected){
                    addSelectedFilter(filter);
                }
            }
        }

        // With an empty array the adapter, chip strip and list height stay untouched, though the
        // buttons below still get listeners.
        if(filters.length()>0){
            adapter.addItems(0,items);
            selectedFiltersView.removeAllViews();
            selectedFiltersView.addView(selectedFiltersLayout);
            selectedFiltersView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // For example, with maxVisibleRows 6 the list is sized to dpToPx(40) * 6, which is
            // 240dp, whatever the number of filters.
            params.height =  DimenUtils.dpToPx(40) * maxVisibleRows;
            recyclerView.setLayoutParams(params);
        }

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips every filter to unselected, reloads the same items into the adapter, then
                // empties all three selection stores. The chip row is also detached from the
                // scroll view until the next selection adds it back.
                for(int i=0;i<items.size();i++) {
                    SearchFilter filter = (SearchFilter)items.get(i).getData();
                        filter.setSelected(false);
                }
                adapter.clearItems();
                adapter.addItems(0,items);
                selectedViews.clear();
                selectedFilters.clear();
                selectedFiltersLayout.removeAllViews();
                selectedFiltersView.removeAllViews();
            }
        });

        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // HashMap.keySet is a live view of selectedViews, not a copy. After applying,
                // cancelCallback also fires when it is set, which is the same call the cross
                // button makes.
                Set<String> filterIds= selectedViews.keySet();
                AnalyticsLogger.logEvent("post_filter_apply",null);
                applyCallback.onSuccess(filterIds,selectedFilters);
                if(cancelCallback!=null){
                    cancelCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Does nothing when there is no application context or no filter. Otherwise it builds a chip
     * with a rounded background and margins of 8dp on three sides and 4dp on the right, tags it
     * with the filter id, and adds it to all three selection stores.
     */
    private void addSelectedFilter(SearchFilter filter){
        if(AppContext.getContext()==null || filter == null) return;
        int margin = DimenUtils.dpToPx(8);
        int margin2 = DimenUtils.dpToPx(4);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DimenUtils.dpToPx(3.0f));
        background.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.filter_border));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin,margin2,margin);
        final SelectedFilterView unitView = new SelectedFilterView(AppContext.getContext());
        unitView.setBackground(background);
        unitView.setLayoutParams(params);
        unitView.setFilterName(filter.getName());
        unitView.setTag(filter.getId());
        // A tap finds the list row with the same id, marks the filter unselected, and replaces
        // that row so the list shows it cleared. It then removes the chip from all three stores.
        // If no row matches, nothing changes.
        unitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                for(int i=0;i<items.size();i++){
                    FeedItem item = items.get(i);
                    SearchFilter itemFilter = (SearchFilter)item.getData();
                    if(itemFilter.getId().equals(filter.getId())){
                        filter.setSelected(false);
                        adapter.updateItem(i,new FeedItem(64,filter));
                        selectedFiltersLayout.removeView(selectedViews.get(filter.getId()));
                        selectedViews.remove(filter.getId());
                        selectedFilters.remove(filter);
                        selectedFiltersView.removeAllViews();
                        selectedFiltersView.addView(selectedFiltersLayout);
                        selectedViews.remove(itemFilter.getId());
                        selectedFiltersView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        break;
                    }
                }
            }
        });
        selectedFiltersLayout.addView(unitView);
        selectedViews.put(filter.getId(),unitView);
        selectedFilters.add(filter);
    }

    /**
     * Example: 6 * dpToPx(40) + dpToPx(44) is 240dp plus 44dp, which is 284dp in pixels.
     */
    public int getViewHeight(){
        return (maxVisibleRows * DimenUtils.dpToPx(40)) + DimenUtils.dpToPx(44);
    }
}
