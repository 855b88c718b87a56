/*
 * A feedback prompt card filled from JSON: t is the title, img an image URL, lt and rt the two
 * button labels, lurl the link for the left button, and id the entry key. obtainView reuses a
 * recycled view when it holds the feedback unit and inflates a fresh card otherwise, then binds
 * it. The left button opens lurl and logs "now"; the right button logs "later" and hands the id to
 * the caller's callback.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.core.util.IntentUtils;

import org.json.JSONObject;

import analytics.Analytics;

public class FeedBackUnitViewNew extends LinearLayout {
    public FeedBackUnitViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Adapter-style: v may be null or a recycled view of any type, and the returned view is always
     * a bound feedback card.
     */
    public static View obtainView(LayoutInflater infl, View v, final JSONObject feedBackUnit, ViewGroup container, final BasicCallBack basicCallBackNo) {
        if (v == null) {
            v = infl.inflate(R.layout.feedback_unit_card, container, false);
        }
        FeedBackUnitViewNew headUnit = v.findViewById(R.id.feedback_unit_view);
        if (headUnit != null) {
            headUnit.bind(feedBackUnit, basicCallBackNo);
        } else {
            // The recycled view is not a feedback card, inflate a fresh one
            v = infl.inflate(R.layout.feedback_unit_card, container, false);
            headUnit = v.findViewById(R.id.feedback_unit_view);
            headUnit.bind(feedBackUnit, basicCallBackNo);
        }
        return v;
    }

    private void setup(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.feed_back_unit_view, this, true);
    }

    public void bind(final JSONObject json, final BasicCallBack basicCallBackNo) {
        // Registers this view in AuthStateTracker.viewsById under the JSON id; binding another
        // view with the same id replaces the entry.
        AuthStateTracker.viewsById.put(json.optString("id"), this);
        final String urlString = json.optString("lurl");
        final FrameLayout leftFrame = findViewById(R.id.fbuv_left_frame);
        final FrameLayout rightFrame = findViewById(R.id.fbuv_right_frame);
        final TextView left = findViewById(R.id.fbuv_left);
        final TextView right = findViewById(R.id.fbuv_right);
        final TextView titleTV = findViewById(R.id.fbu_title);
        final ImageView image = findViewById(R.id.fbu_image);

        // optString with a null fallback tells absent keys apart, so absent fields clear old text
        // left over from a reused view.
        if (json.optString("t", null) != null) {
            titleTV.setText(json.optString("t"));
        } else {
            titleTV.setText("");
        }
        // The image is hidden explicitly so a reused view does not keep a previous picture.
        if (json.optString("img", null) != null) {
            ImageUtilKt.loadImage(image, json.optString("img"));
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        if (json.optString("lt", null) != null) {
            left.setText(json.optString("lt"));
        } else {
            left.setText("");
        }
        if (json.optString("rt", null) != null) {
            right.setText(json.optString("rt"));
        } else {
            right.setText("");
        }

        // Listeners are replaced on every bind, so a reused card acts on the current JSON values.
        leftFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            IntentUtils.openUrl(getContext(), urlString, null);
                Analytics.logEvent("feedback", "now");
            }
        });
        rightFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("feedback", "later");
                // The callback is optional; when present it receives SUCCESS and this entry's id.
                if (basicCallBackNo!=null) basicCallBackNo.onCallBack(BasicCallBack.CallBackSuccessCode.SUCCESS, json.optString("id"));
            }
        });
    }
}
