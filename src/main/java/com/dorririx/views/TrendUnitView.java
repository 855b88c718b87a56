/*
 * Shows one trending item as a row a quarter of the screen width tall: a title, an optional
 * background image and a colored triangle, and opens the item's link on tap. bind reads the short
 * JSON keys "i", "t", "v", "url" and "g". A tap makes a relative url absolute against the base
 * url, opens it, logs the click and then sets up the share button. setupShareButton sizes that
 * button and reveals it after a delay. On tap, it resolves the share link and either opens the
 * resolved url or falls back to a plain share.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.Constants2;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.FileUtils;
import com.dorririx.core.views.TriangleUnitView;
import com.dorririx.dialogs.LoadingDialog;
import com.dorririx.util.LinkHandler;
import com.dorririx.util.LinkResolver;

import org.json.JSONObject;

import tracking.events.core.EventLogger;

public class TrendUnitView extends LinearLayout {
    public TrendUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trend_unit_view, this, true);

    }

    private void setupShareButton(final String urlPassed, final String tag) {

        final View shareButton = findViewById(R.id.shareButton);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        if (layoutParams != null) {
            // The button is square, a quarter of the screen width minus 10 px: on a 1080 px wide
            // screen, 1080 / 4 - 10 = 260 px, the same as the row height set in onMeasure.
            layoutParams.height = layoutParams.width = DimenUtils.displayMetrics.widthPixels / 4 - 10;
            shareButton.setLayoutParams(layoutParams);
        }

        // An empty or null url hides the button; otherwise it appears 1500 ms later.
        if(TextUtils.isEmpty(urlPassed)) {
            shareButton.setVisibility(GONE);
        } else {
            DimenUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    if(shareButton != null){
                        shareButton.setVisibility(VISIBLE);
                    }

                }
            }, 1500);

            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A progress dialog covers the resolve call. Both the resolver and the share
                    // fallback get the link with the s_ext=true parameter added.
                    final LoadingDialog loadingDialog = LoadingDialog.show(AppContext.getAppContext(), "Please wait...", true);
                    final String shareLink = FileUtils.appendParam(urlPassed, "s_ext=true");

                    LinkResolver.resolve(getContext(), shareLink, "", 1, new Callback() {
                        @Override
                        public void onResult(Object... params) {
                            if(loadingDialog != null){
                                loadingDialog.dismiss();
                            }

                            // A null or empty result, or an empty first value, shares the link
                            // itself. A non-empty first value is opened as a URL.
                            if(params == null || params.length <= 0 || TextUtils.isEmpty((String) params[0])){
                                ShareUnitView.share(shareLink, "trending_view");
                            }else {
                                String url = (String) params[0];
                                DimenUtils.openUrl(url);
                            }
                        }
                    });
                }
            });
        }
    }
    public void bind(final JSONObject json) {
        final View shareButton = findViewById(R.id.shareButton);

        TriangleUnitView triangleUnitView = (TriangleUnitView) findViewById(R.id.triangle);
        // The triangle coordinates come from the quarter-screen width: for a width of 270 the
        // arguments are 0, 54, 216, 270, 0, 270, since 0.2 × 270 = 54 and 0.8 × 270 = 216.
        int width = DimenUtils.displayMetrics.widthPixels / 4;
        triangleUnitView.setTriangle(0, (int) (0.2F * width), (int) (0.8F * width), width, 0, width, getResources().getColor(com.dorririx.ads.R.color.facebook_blue_color));


        ImageView image = (ImageView) findViewById(R.id.trend_unit_image);
        TextView text = (TextView) findViewById(R.id.trend_unit_text);
        TextView textSmall = (TextView) findViewById(R.id.trend_unit_text_small);
        // Hidden on every bind; it is revealed only through setupShareButton after a tap.
        shareButton.setVisibility(GONE);

        String imageUrl = json.optString("i", null);
        // Cleared before any new load, so a recycled row shows no earlier image.
        image.setImageDrawable(null);
        // Without an image the row is white with black text; with one, the background is
        // transparent and the text white.
        if (imageUrl == null) {
            text.setTextColor(getResources().getColor(com.dorririx.ads.R.color.black));
            textSmall.setTextColor(getResources().getColor(com.dorririx.ads.R.color.black));
            setBackgroundColor(getResources().getColor(com.dorririx.ads.R.color.white));

        } else {
            ImageUtilKt.loadImage(image, imageUrl);
            setBackgroundColor(Color.TRANSPARENT);
            text.setTextColor(getResources().getColor(com.dorririx.ads.R.color.white));
            textSmall.setTextColor(getResources().getColor(com.dorririx.ads.R.color.white));
        }

        final String title = json.optString("t", null);
        // A missing "v" counts as visible, while "v": false hides both titles even when "t" is
        // set.
        boolean visible = json.optBoolean("v", true);

        if (title == null || !visible) {
            textSmall.setVisibility(GONE);
            text.setVisibility(GONE);
        } else {
            text.setText(title.toUpperCase());
            textSmall.setText(title);
            // When the uppercase title takes more than one line, the smaller mixed-case copy is
            // shown instead.
            if (text.getLineCount() > 1) {
                textSmall.setVisibility(VISIBLE);
                text.setVisibility(GONE);
            } else {
                textSmall.setVisibility(GONE);
                text.setVisibility(VISIBLE);
            }

        }

        final String url = json.optString("url", null);
        if(url != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = url;
                    // relative links are resolved against the base url
                    if (!link.startsWith("http") && !link.startsWith("https")) {
                        // A leading slash is dropped before joining, so "/topic/x" becomes the
                        // base url followed by "topic/x".
                        if (link.startsWith("/")) {
                            link = link.substring(1);
                        }

                        link = Constants2.baseUrl + link;
                    }

                    LinkHandler.open(link, null);
                    EventLogger.logTrendClick(title, json.optString("g"));

                    // The share button is set up only after a tap, using the absolute link just
                    // opened.
                    setupShareButton(link, title);
                }
            });
        } else {
            // Clearing the listener keeps a recycled row with no "url" from opening an earlier
            // item's link.
            setOnClickListener(null);
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is forced to a quarter of the screen width minus 10 px, whatever the parent
        // allows; on a 1080 px wide screen that is 260 px.
        setMeasuredDimension(widthMeasureSpec, DimenUtils.displayMetrics.widthPixels / 4 - 10);
    }

}
