/*
 * Binds a carousel card. The item's id selects a card JSON in EventCache, and that card's title,
 * count, entity list and optional see-all link fill a header, a grid of entries and a footer. fill
 * skips an id it already bound and clears old content with resetViews. It then rebuilds the grid's
 * layout manager with 2 or 3 columns and hands the entries to the inner UniversalRecyclerView. The
 * spacing decoration added in the constructor is kept so its span count can follow the grid's.
 */
package com.dorririx.homeImpl.viewholder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.BaseListAdapter;

import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.core.ui.GridSpacingItemDecoration;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.util.DeeplinkNavigator;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.homeImpl.R;

import eventlog.EventCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesCarouselViewHolder extends RecyclerVH<JSONObject> {

    private TextView topText;
    private TextView topCount;
    private TextView bottomText;
    private LinearLayout bottomLayout;
    private UniversalRecyclerView recyclerView;
    private LinearLayout topLayout;
    private GridSpacingItemDecoration spacingDecoration; // reference to the GridSpacingItemDecoration
    /**
     * Id of the card now shown; it is set only after a successful cache lookup.
     */
    private String lastBoundId;
    /**
     * Column count of the current grid; the span lookup reads it on every layout pass.
     */
    private int spanCount = 1;

    public ActivitiesCarouselViewHolder(View itemView) {
        super(itemView);
        recyclerView = (UniversalRecyclerView) itemView.findViewById(R.id.pcib_list);
        topText = (TextView) itemView.findViewById(R.id.pcib_top_text);
        topCount = (TextView) itemView.findViewById(R.id.pcib_top_count);
        bottomText = (TextView) itemView.findViewById(R.id.pcib_bottom_text);
        bottomLayout = (LinearLayout) itemView.findViewById(R.id.pcib_bottom_layout);
        topLayout = itemView.findViewById(R.id.top_layout);

        // The count badge gets an outer_pink_color background with 3dp corners.
        topCount.setBackground(DrawableUtils.createRoundedDrawable(resourceProvider.getColor(com.dorririx.common.R.color.outer_pink_color), DisplayUtils.dpToPxWithContext(3, mContext), 0, 0));

        bottomText.setTypeface(Typeface.createFromAsset(resourceProvider.getAssets(), "fonts/roboto-medium.ttf"), Typeface.NORMAL);

        // Starts with a span count of 1, and fill changes it to match the chosen column count.
        spacingDecoration = new GridSpacingItemDecoration(spanCount, DisplayUtils.dpToPxWithContext(8, mContext), false); // store the GridSpacingItemDecoration
        recyclerView.addItemDecoration(spacingDecoration);
    }

    /**
     * Clears the texts and the see-all click listeners so a reused holder keeps nothing from the
     * previous card.
     */
    private void resetViews() {
        topCount.setText("");
        topText.setText("");
        bottomText.setText("");
        bottomLayout.setOnClickListener(null);
        topLayout.setOnClickListener(null);
    }

    @Override
    public void fill(JSONObject itemJson, @NonNull BaseListAdapter adapter) {
        String id = itemJson.optString("id");
        // Items without an id are ignored, and the previous content stays.
        if (TextUtils.isEmpty(id)) return;
        // A repeat fill with the same id leaves the current views as they are.
        if (lastBoundId != null && lastBoundId.equals(id)) {
            return;
        }
        // The id is marked as bound only after the cache lookup succeeds, so a cache miss does not
        // block later fills with that id.
        JSONObject cardJson = EventCache.getInstance().getJson(id);
        if (cardJson == null) {
            lastBoundId = null;
            resetViews();
            recyclerView.setVisibility(View.GONE);
            return;
        }
        lastBoundId = id;
        resetViews();
        topText.setText(cardJson.optString("title"));
        int countTop = cardJson.optInt("count");
        if (countTop > 0) {
            topCount.setVisibility(View.VISIBLE);
            topCount.setText(String.valueOf(countTop));
        } else {
            topCount.setVisibility(View.GONE);
        }
        JSONArray array = cardJson.optJSONArray("entityData");
        String ty = cardJson.optString("ty");
        // No ty gives a 3-column grid and tags the entries as pci; any ty gives 2 columns and
        // keeps that value.
        if (TextUtils.isEmpty(ty)) {
            spanCount = 3;
            ty = "pci";
        } else {
            spanCount = 2;
        }
        // A new GridLayoutManager is set on each fill so the column count can change between
        // cards.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        if (spacingDecoration != null && spanCount > 0) {
            spacingDecoration.setSpanCount(spanCount);
        }

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Entries of view type 8 fill a whole row, such as all 3 columns in a pci grid;
                // the others take one column each.
                return (recyclerView.getAdapter().getItemViewType(position) == 8) ? spanCount : 1;
            }
        });
        if (array != null && array.length() > 0) {
            List<JSONObject> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Each entry gets the card's ty and entType written into it for the inner
                    // adapter; put changes the cached entry objects themselves and returns them.
                    // An entry whose put throws is logged and left out.
                    JSONObject act = array.optJSONObject(i).optJSONObject("activities");
                    JSONObject object = array.optJSONObject(i).put("ty", ty).put("activities", act).put("entType", cardJson.optString("entType"));
                    items.add(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.loadUrlWithItems(null, items);
        } else {
            // With no entries, the grid is emptied and hidden.
            recyclerView.removeAllViews();
            recyclerView.setVisibility(View.GONE);
        }

        if (cardJson.has("seeall")) {
            JSONObject mSeeAllJson = cardJson.optJSONObject("seeall");
            // A seeall value that is not an object leaves the footer text blank and sets no link.
            if (mSeeAllJson == null) return;
            bottomText.setText(mSeeAllJson.optString("text"));
            final String url = mSeeAllJson.optString("url");
            if (!TextUtils.isEmpty(url)) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeeplinkNavigator.openUrlWithSource(mContext, url, null);
                    }
                };
                // The header and the footer open the same link; with an empty URL both keep the
                // null listener set by resetViews.
                bottomLayout.setOnClickListener(onClickListener);
                topLayout.setOnClickListener(onClickListener);
            }
        }
    }
}
