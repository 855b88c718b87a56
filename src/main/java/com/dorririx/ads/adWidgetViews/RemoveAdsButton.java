/*
 * A full-width banner holding one centered, underlined green label that stays hidden until
 * refreshVisibility asks AdsManager whether the remove-ads offer should show. When it should, the
 * label gets its text and the banner gets a click handler that opens the offer URL.
 */
package com.dorririx.ads.adWidgetViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorririx.ads.AdsManager;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Navigator;

public class RemoveAdsButton extends FrameLayout {

    private TextView label;

    /**
     * Inflation constructor; it delegates with a default style attribute of 0, so both
     * constructors run initViews.
     */
    public RemoveAdsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoveAdsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = DimenUtils.dpToPx(8f);
        label.setPadding(padding, padding, padding, padding);
        label.setPaintFlags(label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        label.setTextColor(Color.GREEN);
        addView(label);
        // Starts hidden so nothing shows before the first refreshVisibility call.
        setVisibility(View.GONE);
    }

    /**
     * Call again whenever AdsManager's remove-ads state may have changed. When hiding, the text is
     * cleared but a previously set click listener stays attached; when showing, the listener is
     * replaced on each call.
     */
    public void refreshVisibility(){
        AdsManager feature = AdsManager.getInstance();
        if(feature.shouldShowRemoveAds()){
            setVisibility(View.VISIBLE);
            String text = feature.getRemoveAdsText();
            label.setText(text);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read at click time, so a URL changed after refreshVisibility is
                    // still the one opened.
                    AdsManager feature = AdsManager.getInstance();
                    String url = feature.getRemoveAdsUrl();
                    Navigator.getInstance().openUrl(url,null);
                }
            });
        }else {
            label.setText("");
            setVisibility(View.GONE);
        }
    }
}
