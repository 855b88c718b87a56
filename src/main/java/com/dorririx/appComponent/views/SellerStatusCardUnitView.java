/*
 * Shows a card with a seller's membership status, built from a JSON object. The constructor
 * inflates the layout, caches the child views once and gives the upgrade button its background.
 * bind then puts named JSON fields onto those views and hides each view whose text is empty. It
 * also makes the upgrade button log an analytics event and open the button's url, and starts
 * loading the banner image.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;
import yg.Analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SellerStatusCardUnitView extends RelativeLayout {

    private TextView bannerMessage;
    private TextView membershipExpiry;
    private TextView membershipValidity;
    private TextView membershipType;
    private TextView upgradeButton;
    private ImageView bannerImage;
    private ResourceProvider resources;

    /**
     * Passes 0 as the default style attribute.
     */
    public SellerStatusCardUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SellerStatusCardUnitView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        resources = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();
        initViews(context);
    }

    /**
     * Looks up each child once, so later binds only update the cached views.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.seller_status_card_unit_view, this, true);
        bannerImage = findViewById(R.id.ssc_image_banner);
        membershipType = findViewById(R.id.membership_type);
        bannerMessage = findViewById(R.id.ss_banner_msg);
        membershipValidity = findViewById(R.id.membership_validity);
        membershipExpiry = findViewById(R.id.membership_expiry_eta);
        upgradeButton = findViewById(R.id.upgrade_plan_btn);
        // The background comes from ShapeUtils. The two sizes are given in dp and converted to
        // pixels for the screen density.
        upgradeButton.setBackground(ShapeUtils.createBackground(0, DimensionUtils.dpToPx(3.0f), DimensionUtils.dpToPx(1.0f),resources.getColor(com.dorririx.common.R.color.outer_pink_color)));
    }

    /**
     * Null or empty text sets the view to GONE, so it takes no space. Otherwise the view is made
     * visible and given the text, which undoes an earlier hide when the card is bound again.
     */
    private void setTextOrHide(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Null data returns at once and leaves the card as it was, including its visibility. A missing
     * key reads as "" through optString, so its view ends up hidden.
     */
    public void bind(JSONObject data) {
        if (data == null) return;
        // Shows the card again in case something hid it before.
        setVisibility(VISIBLE);
        // data may hold a "button" object. Its text and url are "" when the object, btext or
        // url is missing.
        JSONObject button = data.optJSONObject("button");
        final String buttonText = button != null ? button.optString("btext") : "";
        final String buttonUrl = button != null ? button.optString("url") : "";
        // Field mapping: subtext goes to the expiry text, header to the banner message, text to
        // the validity, title to the membership type, and img to the banner image.
        String memebershipExpiryText = data.optString("subtext");
        String queryBanner = data.optString("header");
        String validityValue = data.optString("text");
        String membershipTypeName = data.optString("title");
        String imageUrl = data.optString("img");
        setTextOrHide(bannerMessage, queryBanner);
        setTextOrHide(membershipExpiry, memebershipExpiryText);
        // Validity and button text are upper-cased before display. An empty string stays empty and
        // is therefore hidden.
        setTextOrHide(membershipValidity, validityValue.toUpperCase());
        setTextOrHide(membershipType, membershipTypeName);
        setTextOrHide(upgradeButton, buttonText.toUpperCase());
        // The listener is attached even when the button is hidden. buttonUrl is captured when bind
        // runs and may be "".
        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> details = new HashMap<>();
                details.put("action", "upgrade");
                // The event is logged before the link opens and carries a single detail,
                // action=upgrade.
                Analytics.logEvent("seller_card", details);
                com.dorririx.core.util.IntentUtils.openLink(getContext(), buttonUrl, null);
            }
        });
        ImageUtilKt.loadImage(bannerImage, imageUrl);
    }
}
