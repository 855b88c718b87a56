/*
 * Fills a seller membership card from a JSON object: header, validity, expiry text, plan title, an
 * optional upgrade button and a banner image. Each text field goes through setTextOrHide, so a
 * missing or empty value hides its view instead of showing blank text. Tapping the upgrade button
 * logs a "seller_card" event with action "upgrade", then opens the button's URL.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.util.LinkHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.analytics.events.AnalyticsLogger;

public class SellerStatusCardUnitView extends RelativeLayout {

    private TextView upgradeButton;
    private TextView membershipType;
    private TextView bannerMessage;
    private TextView membershipValidity;
    private ImageView bannerImage;
    private TextView expiryEta;

    public SellerStatusCardUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SellerStatusCardUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.seller_status_card_unit_view, this, true);
        bannerImage = findViewById(R.id.ssc_image_banner);
        membershipType = findViewById(R.id.membership_type);
        bannerMessage = findViewById(R.id.ss_banner_msg);
        membershipValidity = findViewById(R.id.membership_validity);
        expiryEta = findViewById(R.id.membership_expiry_eta);
        upgradeButton = findViewById(R.id.upgrade_plan_btn);
        // The upgrade button gets a stroked background with a transparent fill, built from two dp
        // sizes and a pink colour resolved through the application context.
        upgradeButton.setBackground(DimenUtils.createStrokeDrawable(Color.TRANSPARENT, DimenUtils.dpToPx(3f), DimenUtils.dpToPx(1), ContextCompat.getColor(AppContext.getContext(), com.dorririx.ads.R.color.outer_pink_color)));
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty; GONE hides the view so it takes no
     * layout space.
     */
    private void setTextOrHide(TextView textView, String value) {
        if (!TextUtils.isEmpty(value)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void bind(JSONObject data) {
        // A null object leaves the card exactly as it was, visibility included.
        if (data == null) {
            return;
        }
        setVisibility(View.VISIBLE);

        // The "button" object is optional. optJSONObject returns null when it is absent, and the
        // button text is then empty, so the button is hidden.
        final JSONObject button = data.optJSONObject("button");
        final String buttonText = button != null ? button.optString("btext") : "";
        final String buttonUrl = button != null ? button.optString("url") : "";
        // optString returns "" for a missing key, so each missing field ends up hidden.
        final String expiryInTime = data.optString("subtext");
        final String bannerHeader = data.optString("header");
        String validTill = data.optString("text");
        String membershipTitle = data.optString("title");
        String bannerImage = data.optString("img");
        setTextOrHide(bannerMessage, bannerHeader);
        setTextOrHide(expiryEta, expiryInTime);
        // Upper-casing runs before the emptiness check; "" stays "", so an empty value is still
        // hidden.
        setTextOrHide(membershipValidity, validTill.toUpperCase());
        setTextOrHide(membershipType, membershipTitle);
        setTextOrHide(upgradeButton, buttonText.toUpperCase());
        // The listener is set even when the button is hidden; with no "button" object the URL it
        // opens is "".
        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("action","upgrade");
                AnalyticsLogger.logEvent("seller_card",map);
                LinkHandler.openLink(buttonUrl, null);
            }
        });

        // this.bannerImage is the ImageView field, while the bare bannerImage is the local "img"
        // string passed in as the image source.
        ImageUtilKt.loadImage(this.bannerImage, bannerImage);
    }

}
