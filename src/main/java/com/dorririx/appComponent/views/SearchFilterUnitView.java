/*
 * Filter picker panel. setFilters parses a JSON array into FilterItem rows for a RecyclerView and
 * builds a chip, in a horizontal strip, for each selected item. Selection lives in three parallel
 * places: selectedChips (id to chip), selectedFilters (items) and the chip layout. Every add or
 * remove path updates all three, whether it comes from the adapter's on_add_filter event, a chip
 * tap or Clear. Apply hands the chip ids and selected items to the apply callback and then calls
 * the cancel callback, while the cross icon calls only the cancel callback.
 */
package com.dorririx.appComponent.views;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FilterAdapter;
import analytics.Analytics;
import com.dorririx.appComponent.model.FilterItem;
import com.dorririx.common.R;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import listeners.Callback;
import recycler.ListItem;
import resource.ResourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFilterUnitView extends RelativeLayout {

    HorizontalScrollView selectedFiltersScroll;
    RecyclerView recyclerView;
    TextView clearButton;
    TextView applyButton;

    /**
     * Keyed by filter id; its key set is what Apply reports.
     */
    HashMap<String, View> selectedChips;
    /**
     * Built in code and re-added to the scroll view after each change. removeAllViews on the
     * scroll detaches it first, because a view can have only one parent.
     */
    LinearLayout selectedFiltersLayout;
    /**
     * Selected items in selection order; Apply passes this list itself.
     */
    ArrayList<FilterItem> selectedFilters = new ArrayList<>();

    Callback applyListener;
    Callback cancelListener;

    FilterAdapter adapter;
    /**
     * Rows from the latest setFilters call; Clear and chip taps search this list.
     */
    ArrayList<ListItem> items;

    /**
     * The recycler's height is fixed at visibleRows rows of rowHeight dp each.
     */
    int visibleRows = 6;
    final int rowHeight = 40;

    private ResourceProvider resources;

    public SearchFilterUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        setupViews(context);
    }

    /**
     * The adapter listeners are field initializers, so they are already set when this runs from
     * the constructor.
     */
    private void setupViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.dorririx.appComponent.R.layout.search_filter_unit_view, this, true);

        selectedFiltersScroll = (HorizontalScrollView) findViewById(com.dorririx.appComponent.R.id.selectedFiltersView);
        recyclerView = (RecyclerView) findViewById(com.dorririx.appComponent.R.id.search_filter_recycleview);
        clearButton = (TextView) findViewById(com.dorririx.appComponent.R.id.clearFilter);
        applyButton = (TextView) findViewById(com.dorririx.appComponent.R.id.applyFilter);

        IconUnitView cross = (IconUnitView) findViewById(com.dorririx.appComponent.R.id.sfuv_cross);
        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onSuccess();
                }
            }
        });

        // A LinearLayout defaults to horizontal, so chips line up left to right.
        selectedFiltersLayout = new LinearLayout(context);
        applyButton.setBackground(getButtonBackground());
        selectedChips = new HashMap<>();

        adapter = new FilterAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        adapter.addListener("on_add_filter", addFilterListener);
        adapter.addListener("on_delete_filter", deleteFilterListener);
    }

    private GradientDrawable getButtonBackground() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(resources.getColor(R.color.address_green));
        gd.setCornerRadius(DimensionUtils.dpToPx(3));
        return gd;
    }

    /**
     * a Json array containing json object with keys id, name and flag for selected or not
     */

    public void setFilters(JSONArray filters, final Callback applyListener, final Callback cancelListener){
        // Both callbacks are replaced on every call, and the click handlers read these fields at
        // click time.
        this.applyListener = applyListener;
        this.cancelListener = cancelListener;

        // items is rebuilt on every call, even for an empty array.
        items = new ArrayList<>();
        // An empty array keeps the previous rows, chips and selection on screen, although items is
        // now empty.
        if(filters.length() > 0) {
            adapter.clearItems();
            selectedChips.clear();
            selectedFilters.clear();
            selectedFiltersLayout.removeAllViews();
        }

            for(int i = 0; i< filters.length(); i++){
                JSONObject object = filters.optJSONObject(i);
                if(object != null){
                    // Missing keys take the opt defaults, an empty string or false; entries that
                    // are not objects are skipped.
                    String id = object.optString("id");
                    boolean selected = object.optBoolean("selected");
                    String name = object.optString("name");
                    FilterItem item = new FilterItem(id, selected, name);
                    // Each row is wrapped with the constant 64, the same value chip taps use when
                    // refreshing a row.
                    items.add(new ListItem(64, item));
                    if(selected){
                        createChip(item);
                    }
                }
            }
        if(filters.length() > 0) {
            adapter.addItems(0, items);
            selectedFiltersScroll.removeAllViews();
            selectedFiltersScroll.addView(selectedFiltersLayout);
            // Scrolls to the right end, so the most recently added chip is in view.
            selectedFiltersScroll.fullScroll(View.FOCUS_RIGHT);

            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            // Example: 40 dp times 6 rows gives 240 dp, converted to pixels for the density.
            int height = DimensionUtils.dpToPx(rowHeight) * visibleRows;
            lp.height = height;
            recyclerView.setLayoutParams(lp);
        }

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unselects every item in place, then reloads the adapter with those same items
                // and empties every selection structure; the apply callback is not called.
                for(int i = 0; i< items.size(); i++){
                    FilterItem item = (FilterItem) items.get(i).getData();
                    item.setSelected(false);
                }

                adapter.clearItems();
                adapter.addItems(0, items);

                selectedChips.clear();
                selectedFilters.clear();
                selectedFiltersLayout.removeAllViews();
                // The scroll view stays empty until a later add re-attaches the chip layout.
                selectedFiltersScroll.removeAllViews();
            }
        });

        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key set is a live view of selectedChips.
                Set<String> set = selectedChips.keySet();
                Analytics.logEvent("post_filter_apply", null);
                Callback ls = SearchFilterUnitView.this.applyListener;
                // Receives the id set first and the selected item list second.
                ls.onSuccess(set, SearchFilterUnitView.this.selectedFilters);
                // The cancel callback also runs after apply, so the caller's close handling
                // follows every apply.
                if(cancelListener != null){
                    cancelListener.onSuccess();
                }
            }
        });
    }

    private Callback addFilterListener = new Callback() {
        @Override
        public void onFailure(Object... params) {

        }

        @Override
        public void onSuccess(Object... params) {
            // Expects a FilterItem in params[0] and a Boolean in params[1], true to add and false
            // to remove; other types throw ClassCastException.
            final FilterItem item = (FilterItem) params[0];
            boolean add = (boolean) params[1];
            if(add) {
                // Adding an id that is already selected creates a second chip and list entry, and
                // the map then points only at the newest chip.
                createChip(item);
            }else{
                final View view = selectedChips.get(item.getId());
                selectedFiltersLayout.removeView(view);
                selectedChips.remove(item.getId());
                // Iterates backward so removals by index skip nothing, and matches by id so every
                // entry with that id goes. Example: ids [a, b, a] minus a removes index 2, then
                // index 0.
                for (int i = selectedFilters.size() - 1; i >= 0; i--) {
                    if (selectedFilters.get(i).getId().equals(item.getId())) {
                        selectedFilters.remove(i);
                    }
                }
            }
            selectedFiltersScroll.removeAllViews();
            selectedFiltersScroll.addView(selectedFiltersLayout);
            selectedFiltersScroll.fullScroll(View.FOCUS_RIGHT);
        }
    };

    /**
     * Builds a rounded chip labeled with the item's name and tagged with its id, appends it to the
     * strip, and records it in both the map and the list. A null item does nothing.
     */
    private void createChip(final FilterItem item) {
        if(item == null){
            return;
        }
        int m8 = DimensionUtils.dpToPx(8);
        int m4 = DimensionUtils.dpToPx(4);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DimensionUtils.dpToPx(3));
        gd.setColor(resources.getColor(R.color.filter_border));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 8 dp on the left, top and bottom and 4 dp on the right.
        lp.setMargins(m8, m8, m4, m8);

        FilterChipView chipView = new FilterChipView(getContext());
        chipView.setBackground(gd);
        chipView.setLayoutParams(lp);
        chipView.setLabel(item.getName());
        chipView.setTag(item.getId());
        chipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the row with the tapped chip's id and refreshes it as unselected; if no
                // row matches, the tap does nothing.
                for (int i = 0; i < items.size(); i ++) {
                    FilterItem checkItem = (FilterItem) items.get(i).getData();
                    if (checkItem.getId().equals(item.getId())) {
                        item.setSelected(false);
                        adapter.updateItem(i, new ListItem(64, item));
                        final View removeChip = selectedChips.get(item.getId());
                        selectedFiltersLayout.removeView(removeChip);
                        selectedChips.remove(item.getId());
                        // List removal here relies on FilterItem.equals, unlike the id matching in
                        // addFilterListener.
                        selectedFilters.remove(item);
                        selectedFiltersScroll.removeAllViews();
                        selectedFiltersScroll.addView(selectedFiltersLayout);
                        selectedChips.remove(checkItem.getId());
                        selectedFiltersScroll.fullScroll(View.FOCUS_RIGHT);
                        break;
                    }
                }
            }
        });

        selectedFiltersLayout.addView(chipView);

        selectedChips.put(item.getId(), chipView);
        selectedFilters.add(item);
    }

    /**
     * Registered for on_delete_filter; both callbacks are empty, so that event changes nothing
     * here.
     */
    private Callback deleteFilterListener = new Callback() {
        @Override
        public void onFailure(Object... params) {

        }

        @Override
        public void onSuccess(Object... params) {

        }
    };

    /**
     * Panel height in pixels: the recycler's rows plus 44 dp, each converted separately. Example:
     * 6 rows of 40 dp give 240 dp plus 44 dp, 284 dp in all.
     */
    public int getViewHeight(){
        return visibleRows * DimensionUtils.dpToPx(rowHeight) + DimensionUtils.dpToPx(44);
    }
}
