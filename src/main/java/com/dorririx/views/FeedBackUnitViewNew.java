/*
 * Feedback prompt card driven by a JSON object: a title, an optional image and two tappable
 * frames. The static inflateOrBind follows the adapter convertView pattern. It reuses a recycled
 * row when that row contains this view, otherwise inflates a fresh card, and then calls bind. The
 * left frame opens the item's link and logs a "now" event. The right frame logs "later" and passes
 * the item id to the caller's callback.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.events.EventTracker;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.util.LinkHandler;
import com.dorririx.util.Utilities;

import org.json.JSONObject;

public class FeedBackUnitViewNew extends LinearLayout {
    public static View inflateOrBind(LayoutInflater layoutInflater, View convertView, final JSONObject data, ViewGroup viewGroup, final BasicCallBack basicCallBack) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.feedback_unit_card, viewGroup, false);
        }
        // A recycled view from another row type lacks the feedback view, so a new card is inflated
        // instead of reusing it.
        FeedBackUnitViewNew feedBackUnitViewNew = (FeedBackUnitViewNew) convertView.findViewById(R.id.feedback_unit_view);
        if (feedBackUnitViewNew != null) {
            feedBackUnitViewNew.bind(data, basicCallBack);
        } else {
            convertView = layoutInflater.inflate(R.layout.feedback_unit_card, viewGroup, false);
            ((FeedBackUnitViewNew) convertView.findViewById(R.id.feedback_unit_view)).bind(data, basicCallBack);
        }
        return convertView;
    }

    public void bind(final JSONObject data, final BasicCallBack basicCallBack) {
        // Registers this view in a shared cache under the item id; an item with no id is keyed by
        // the empty string.
        Utilities.viewCache.put(data.optString("id"), this);
        // Read once here so the click listener uses the value from bind time; a missing lurl gives
        // an empty string.
        final String linkUrl = data.optString("lurl");
        FrameLayout leftFrame = findViewById(R.id.fbuv_left_frame);
        FrameLayout rightFrame = findViewById(R.id.fbuv_right_frame);
        TextView leftText = findViewById(R.id.fbuv_left);
        TextView rightText = findViewById(R.id.fbuv_right);
        TextView titleText = findViewById(R.id.fbu_title);
        ImageView image = findViewById(R.id.fbu_image);
        // A null fallback tells an absent key apart from a present one, and an absent key clears
        // the text so a recycled card doesn't keep the previous row's content.
        if (data.optString("t", null) != null) {
            titleText.setText(data.optString("t"));
        } else {
            titleText.setText("");
        }
        // With no image the view is hidden, so a recycled card doesn't show the last item's
        // picture.
        if (data.optString("img", null) != null) {
            ImageUtilKt.loadImage(image, data.optString("img"));
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        if (data.optString("lt", null) != null) {
            leftText.setText(data.optString("lt"));
        } else {
            leftText.setText("");
        }
        if (data.optString("rt", null) != null) {
            rightText.setText(data.optString("rt"));
        } else {
            rightText.setText("");
        }
        leftFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkHandler.handleLink(linkUrl, null);
                EventTracker.logEvent("feedback", "now");
            }
        });
        // The "later" tap only reports the id through the callback; what happens to the card is
        // left to the caller.
        rightFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logEvent("feedback", "later");
                if (basicCallBack != null) {
                    basicCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, data.optString("id"));
                }
            }
        });
    }

    public FeedBackUnitViewNew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.feed_back_unit_view, this, true);
    }
}
