/*
 * Shows a titled insights panel with a grid of items for one selected date range, plus a dialog to
 * switch between ranges. bind turns each entry of the data array into an InsightsCard and keeps
 * selectedIndex when it still fits, then renders that card. The range button opens
 * showRangeDialog, which lists every card's title. Picking a different title stores its index,
 * logs the change and renders again, so selectedIndex is the state shared by bind, the dialog and
 * renderSelectedCard. A missing or empty data array hides the whole view.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.model.InsightsCard;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;
import yg.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsightsCardUnitView extends RelativeLayout {
    private TextView titleView;
    private LinearLayout dateRangeLayout;
    private TextView dateRangeButton;
    private UniversalRecyclerView analyticsList;
    /**
     * The most recently shown range dialog; any tap on one of its rows dismisses it.
     */
    private AlertDialog rangeDialog;
    private JSONArray data;
    /**
     * Rebuilt from the data on each bind that has entries; a card's position here is the tag of
     * its row in the dialog.
     */
    private List<InsightsCard> cards = new ArrayList<>();

    /**
     * Index into cards of the range on screen; it carries over across binds while it stays below
     * the card count.
     */
    private int selectedIndex = 0;
    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public InsightsCardUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsightsCardUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.seller_dashboard_card_unit_view, this, true);

        titleView = findViewById(R.AppComponentViewIds.insights_text);
        dateRangeLayout = findViewById(R.AppComponentViewIds.date_range_layout);
        analyticsList = findViewById(R.AppComponentViewIds.analytics_list_view);
        dateRangeButton = findViewById(R.AppComponentViewIds.change_date_range_btn);
    }

    /**
     * Builds a new dialog on each call, with one text row per card, tagged with its index, in a
     * vertical list.
     */
    private void showRangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        OnClickListener onDateRangeClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes on every tap, even when the current range is picked again,
                // which then changes nothing else.
                if (rangeDialog != null) {
                    rangeDialog.dismiss();
                }

                if (selectedIndex == (int) view.getTag()) {
                    return;
                }

                // The tag set in the row loop is the card's index, so it can be used directly to
                // look up cards.
                selectedIndex = (int) view.getTag();

                InsightsCard card = cards.get(selectedIndex);
                if (card == null) {
                    return;
                }

                // Each actual range change logs a seller_insights event carrying the new card's
                // title.
                Map<String, String> params = new HashMap<>();
                params.put("action", "time change");
                params.put("value", card.getTitle());
                Analytics.trackEventWithParams("seller_insights", params);
                renderSelectedCard();
            }
        };

        for (int i = 0; i < cards.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(cards.get(i).getTitle());
            textView.setTag(i);
            textView.setGravity(14);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(lp);

            textView.setTextColor(resources.getColor(com.dorririx.common.R.color.pure_black));
            textView.setPadding(DimensionUtils.dpToPx(20), DimensionUtils.dpToPx(10),
                    DimensionUtils.dpToPx(20), DimensionUtils.dpToPx(10));
            linearLayout.addView(textView);

            // Dividers go only between rows: three cards give three rows and two dividers.
            if (i != cards.size() - 1) {
                LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(0.5f));
                View divider = new View(getContext());
                divider.setLayoutParams(lpDivider);
                divider.setBackground(ShapeUtils.createShape(resources.getColor(com.dorririx.common.R.color.black_o_10), 0, 0, 0));
                linearLayout.addView(divider);
            }

            textView.setOnClickListener(onDateRangeClickListener);
        }
        builder.setView(linearLayout);
        rangeDialog = builder.show();
    }

    private void setTextOrHide(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Sets the grid's column count from the item count, labels the range button with the card
     * title, re-wires the dialog opener and hands the items to the list.
     */
    private void renderSelectedCard() {
        InsightsCard card = cards.get(selectedIndex);
        if (card == null) {
            return;
        }

        int numColumns = card.getItems().size();
        // Fewer than 4 items give one column per item, with at least one column. Multiples of 4
        // give 4 columns, and other counts from 5 up give 3. Examples: 8 items give 4 columns,
        // 6 give 3, 2 give 2.
        numColumns = Math.max(1, numColumns >= 4 ? (numColumns % 4 == 0) ? 4 : 3 : numColumns);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), numColumns);
        analyticsList.setLayoutManager(layoutManager);

        dateRangeButton.setText(card.getTitle());
        dateRangeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRangeDialog();
            }
        });

        analyticsList.setItems(null, card.getItems());
    }

    /**
     * A null argument leaves the view untouched. Otherwise the view is made visible first, and
     * hidden again at the end if the data yields no cards.
     */
    public void bind(JSONObject data) {
        if(data == null) return;

        setVisibility(VISIBLE);

        String title = data.optString("title");
        // The title view is hidden when the title is missing or empty.
        setTextOrHide(titleView, title);

        this.data = data.optJSONArray("data");

        if (this.data != null && this.data.length() > 0) {
            // Old cards are cleared only when new entries exist; in the else branch the view is
            // hidden and the previous cards stay in the list.
            cards.clear();
            for (int i = 0; i < this.data.length(); i++) {
                InsightsCard card = new InsightsCard(this.data.optJSONObject(i));
                cards.add(card);
            }

            // Keeps the chosen range across rebinds; for example, index 2 with a new array of two
            // cards falls back to 0.
            if (selectedIndex >= cards.size()) {
                selectedIndex = 0;
            }

            renderSelectedCard();

            InsightsCard card = cards.get(selectedIndex);
            dateRangeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRangeDialog();
                }
            });

            analyticsList.setItems(null, card.getItems());
        } else {
            setVisibility(GONE);
        }
    }
}
