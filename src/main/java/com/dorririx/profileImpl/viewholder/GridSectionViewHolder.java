/*
 * Shows one grid section: a header strip with a title, and a nested three-column list filled from
 * the cached JSON for the row's id. The outer adapter is kept in a field. Clicks from the nested
 * list arrive through an "onItemClick" callback registered once in the constructor and are
 * forwarded to the outer adapter's own "onItemClick" callback. Binding the same id twice in a row
 * is skipped, so the nested list is rebuilt only when the id changes.
 */
package com.dorririx.profileImpl.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.BaseListAdapter;

import callbacks.EventCallbacks;

import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.profileImpl.R;

import eventlog.EventCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridSectionViewHolder extends RecyclerVH<JSONObject> {
    /**
     * Holds the outer adapter from the latest fill. itemCallback reads it on each click, so fill
     * must set it before any nested item is clicked.
     */
    private BaseListAdapter listener;
    private UniversalRecyclerView recyclerView;
    private TextView topTextView;
    private TextView topCountView;
    private LinearLayout topLayout;
    /**
     * Id of the last section bound, used to skip redundant rebinds.
     */
    private String currentId;
    private int spanCount = 3;
    /**
     * Only the second notification is forwarded, with its arguments unchanged; the first one is
     * ignored.
     */
    private EventCallbacks itemCallback = new EventCallbacks() {
        @Override
        public void notifyFirst(Object... objects) {

        }

        @Override
        public void notifySecond(Object... objects) {
            EventCallbacks cb = listener.getEventCallback("onItemClick");
            if (cb != null) {
                cb.notifySecond(objects);
            }
        }
    };

    public GridSectionViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.pcib_list);
        topTextView = itemView.findViewById(R.id.pcib_top_text);
        topCountView = itemView.findViewById(R.id.pcib_top_count);
        topLayout = itemView.findViewById(R.id.top_layout);

        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), spanCount));

        // The count badge gets its rounded pink background once here, not on every fill.
        topCountView.setBackground(DrawableUtils.createRoundedDrawable(resourceProvider.getColor(com.dorririx.common.R.color.outer_pink_color), 5, 0, 0));

        // Registered once per holder, on the adapter the nested list already has at this point.
        recyclerView.getAdapter().registerEventCallback("onItemClick", itemCallback);
    }

    private void resetViews() {
        topLayout.setVisibility(View.GONE);
        topCountView.setText("");
        topTextView.setText("");
        recyclerView.getAdapter().clearItems();

    }

    @Override
    public void fill(JSONObject data, @NonNull BaseListAdapter adapter) {
        String id = data.optString("id");
        if (TextUtils.isEmpty(id))
            return;
        // Rebinding with the same id returns before any view is touched, so the nested list keeps
        // its current items.
        if (currentId != null) {
            if (currentId.equals(id))
                return;
        }
        // currentId is recorded before the cache lookup. An id whose cached JSON is missing
        // therefore still counts as bound and is not retried on the next fill with that id.
        currentId = id;
        listener = adapter;

        Object tag = adapter.getTag();

        // The "similar_stories" tag gives a translucent dark header with white text. Other tags
        // only change the text colour and leave the header background as it was.
        if (tag != null && tag.equals("similar_stories")) {
            topLayout.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_30));
            topTextView.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white));
        } else {
            topTextView.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.grape_purple));
        }

        // The passed data only supplies the id; the section's content comes from the event cache.
        data = EventCache.getInstance().getJson(id);
        if (data == null)
            return;
        // Clearing happens only after a cache hit, so a missing cache entry leaves the previous
        // section's views in place.
        resetViews();

        // When "headerJSON" is present the header shows with the count badge hidden, and the title
        // is capitalized word by word.
        if (data.has("headerJSON")) {
            topLayout.setVisibility(View.VISIBLE);
            topCountView.setVisibility(View.GONE);
            JSONObject header = data.optJSONObject("headerJSON");
            if (header != null) {
                String text = StringUtils.capitalizeWords(header.optString("text"));
                topTextView.setText(text);
            }
        } else topLayout.setVisibility(View.GONE);

        JSONArray arrItems = data.optJSONArray("dts");
        if (arrItems == null)
            return;

        // With an empty item array, the nested list stays cleared.
        if (arrItems.length() <= 0)
            return;

        ArrayList<JSONObject> gridItems = new ArrayList<>();

        for (int i = 0; i < arrItems.length(); i++) {
            gridItems.add(arrItems.optJSONObject(i));
        }

        // The items go straight to the nested list, with no URL and the flag false.
        recyclerView.loadUrlWithItemsAndFlag(null, gridItems, false);
    }
}
