/*
 * Shows an analytics card built from a JSON object: a title, a grid of metric items for one date
 * range, and a button that opens a dialog to pick another range. bindData turns the "data" array
 * into InsightsRangeData entries in items. It then calls updateList, which sets up the grid and
 * the button for the entry at selectedIndex. Picking a row in the dialog from showTimeRangeDialog
 * changes selectedIndex, logs an analytics event and calls updateList again. The constructors
 * inflate the layout and find the child views, so bindData can rely on them.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dorririx.android.R;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.model.InsightsRangeData;

import app.core.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsightsCardUnitView extends RelativeLayout {
    private TextView insightsText;
    private LinearLayout dateRangeLayout;
    private TextView changeDateRangeButton;
    /**
     * Raw "data" array from the last bindData call that got past the null check; items is rebuilt
     * from it.
     */
    private JSONArray dataArray;
    /**
     * One entry per element of dataArray, rebuilt on every bind. The dialog's row tags are
     * positions in this list.
     */
    private List<InsightsRangeData> items = new ArrayList<>();
    private UniversalRecyclerView analyticsList;
    /**
     * Position in items of the range on screen. bindData resets it only when it is out of range,
     * so a rebind otherwise keeps the earlier position.
     */
    private int selectedIndex = 0;
    /**
     * Last dialog shown, kept so that a row click can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Forwards with defStyle 0, so both constructors run initViews.
     */
    public InsightsCardUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsightsCardUnitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout under this RelativeLayout, which lets the findViewById
        // calls below reach its children.
        inflater.inflate(R.layout.seller_dashboard_card_unit_view, this,
                true);
        insightsText = (TextView) findViewById(R.id.insights_text);
        dateRangeLayout = findViewById(R.id.date_range_layout);
        analyticsList = findViewById(R.id.analytics_list_view);
        changeDateRangeButton = findViewById(R.id.change_date_range_btn);
    }

    /**
     * Builds a vertical list with one TextView per range and a thin divider between rows, then
     * shows it in an AlertDialog. Each row's tag is its position in items, which the click handler
     * reads back.
     */
    private void showTimeRangeDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppContext.getContext());
        LinearLayout linearLayout = new LinearLayout(AppContext.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lp);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog even when the same row is picked again and
                // the handler returns early.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Choosing the range already on screen logs no event and leaves the grid as it is.
                if (selectedIndex == (int) v.getTag()){
                    return;
                }
                selectedIndex = (int) v.getTag();

                InsightsRangeData selectedItem = items.get(selectedIndex);
                if (selectedItem == null) {
                    return;
                }
                // Logs the label of the newly chosen range under "seller_insights" before the grid
                // is rebuilt.
                Map<String, String> analyticsMap = new HashMap<>();
                analyticsMap.put("action", "time change");
                analyticsMap.put("value", selectedItem.getLabel());
                AnalyticsTracker.logEventWithData("seller_insights", analyticsMap);
                updateList();
            }
        };

        for (int i = 0; i < items.size(); i++) {
            TextView textView = new TextView(AppContext.getContext());
            textView.setText(items.get(i).getLabel());
            textView.setTag(i);
            textView.setGravity(14);
            LinearLayout.LayoutParams txtViewParams = new
                    LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            txtViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(txtViewParams);
            textView.setTextColor(ContextCompat.getColor(AppContext.getContext(),
                    com.dorririx.ads.R.color.pure_black));
            textView.setPadding(DimenUtils.dpToPx(20),
                    DimenUtils.dpToPx(10), DimenUtils.dpToPx
                            (20), DimenUtils.dpToPx(10));
            linearLayout.addView(textView);

            // Adds a divider after every row but the last, so 3 ranges give 2 lines.
            if (i != items.size() - 1) {
                LinearLayout.LayoutParams lineParams = new
                        LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(0.5f));
                View lineBlackO10 = new View(AppContext.getContext());
                lineBlackO10.setLayoutParams
                        (lineParams);
                lineBlackO10.setBackground(DimenUtils.createDrawable
                        (ContextCompat.getColor(AppContext.getContext(),
                                com.dorririx.ads.R.color.black_o_10),
                                GradientDrawable.RECTANGLE, 0, 0));
                linearLayout.addView(lineBlackO10);
            }

            textView.setOnClickListener(onClickListener);

        }
        dialogBuilder.setView(linearLayout);
        // show() both creates and displays the dialog; the returned instance is what the click
        // handler dismisses.
        dialog = dialogBuilder.show();
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no space; otherwise the view is
     * made visible and filled.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * Reads items at selectedIndex, so callers must keep that index in range; bindData resets it
     * and dialog tags come from positions in items.
     */
    private void updateList() {
        InsightsRangeData item = items.get(selectedIndex);
        if (item == null) {
            return;
        }
        int dataSize = item.getItems().size();
        // Fewer than 4 items give one column per item. With 4 or more there are 4 columns when the
        // count divides by 4, else 3. For example, 8 items give 4 columns in 2 rows, 6 give 3, and
        // 2 give 2.
        if(dataSize >= 4) {
            if (dataSize % 4 ==0) {
                dataSize = 4;
            } else {
                dataSize = 3;
            }
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                AppContext.getContext(), Math.max(1, dataSize));
        analyticsList.setLayoutManager(gridLayoutManager);
        // The button shows the label of the range currently on screen.
        changeDateRangeButton.setText(item.getLabel());
        item.getTitle();
        // Tapping the date-range area reopens the picker dialog.
        dateRangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimeRangeDialog();
            }
        });
        analyticsList.setItems(null, item
                .getItems());
    }

    /**
     * A null object leaves the card as it was. Visibility is set to visible first so that a card
     * hidden by an earlier empty bind shows again once data arrives.
     */
    public void bindData(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        String titleText = jsonObj.optString("title");
        setTextOrHide(insightsText, titleText);
        dataArray = jsonObj.optJSONArray("data");
        // Without a non-empty "data" array the whole card is hidden and items keeps its earlier
        // contents.
        if (dataArray == null || dataArray.length() <= 0) {
            setVisibility(GONE);
            return;
        }
        items.clear();
        // Every element yields an entry, including ones optJSONObject cannot read as an object.
        for (int i = 0; i < dataArray.length(); i++) {
            InsightsRangeData item = new InsightsRangeData(dataArray.optJSONObject(i));
            items.add(item);
        }

        // For example, if range 3 was selected and the new data has only 2 ranges, the card goes
        // back to range 0.
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        updateList();
        InsightsRangeData item = items.get(selectedIndex);

        dateRangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimeRangeDialog();
            }
        });
        analyticsList.setItems(null, item
                .getItems());

    }

}
