/*
 * Shows one trending tile. bind draws a blue triangle overlay, optionally loads a background
 * image, and shows the title in large upper case or in a smaller form when it wraps. A "url" makes
 * the tile clickable: a click opens the URL, resolving relative paths against the API base, tracks
 * an event, and then arms the share button. The tile's height is fixed to a quarter of the screen
 * width minus 10 pixels.
 */
package com.dorririx.appComponent.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.dialogs.ProgressDialogHelper;
import com.dorririx.appComponent.util.ShareHelper2;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.MainThreadRunner;
import com.dorririx.common.utils.UrlUtils;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.common.user.UserApi;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;
import analytics.Analytics;

import org.json.JSONObject;

public class TrendUnitView extends LinearLayout {
    /**
     * Resource provider from the DI holder, used for the triangle and text colors.
     */
    private ResourceProvider resources = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();
    public TrendUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trend_unit_view, this, true);
    }

    /**
     * Sizes the share button to a square matching the tile height, e.g. 1080px wide gives 260px.
     * An empty url keeps it hidden; otherwise it appears 1500 ms later and shares the url with
     * "s_ext=true" added.
     */
    private void setupShareButton(final String url, final String trendText) {
        View shareButton = findViewById(R.AppComponentViewIds.shareButton);
        RelativeLayout.LayoutParams lpshareButton = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        if (lpshareButton != null) {
            lpshareButton.height = lpshareButton.width = DimensionUtils.displayMetrics.widthPixels / 4 - 10;
            shareButton.setLayoutParams(lpshareButton);
        }
        if (TextUtils.isEmpty(url)) {
            shareButton.setVisibility(GONE);
        } else {
            // The share button stays hidden at first and
            // is shown after a short delay.
            MainThreadRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shareButton != null)
                        shareButton.setVisibility(VISIBLE);
                }
            }, 1500);

            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dailog = ProgressDialogHelper.showProgress(getContext(), "Please wait...", true);
                    final String appShareUrl = UrlUtils.appendQuery(url, "s_ext=true");
                    if (dailog != null)
                        dailog.dismiss();
                    ShareHelper2.shareUrl(getContext(), appShareUrl, "trending_view");
                }
            });
        }
    }

    /**
     * Static entry used by bind's click listener to reach the private setup.
     */
    static void bindShare(TrendUnitView view, String link, String trendText) {
        view.setupShareButton(link, trendText);
    }

    /**
     * With a 1080px screen, triangleSize is 270 and the triangle spans (0,54), (216,270) and
     * (0,270).
     */
    public void bind(final JSONObject data) {
        View shareButton = findViewById(R.AppComponentViewIds.shareButton);
        TriangleUnitView triangle = (TriangleUnitView) findViewById(R.AppComponentViewIds.triangle);
        int triangleSize = DimensionUtils.displayMetrics.widthPixels / 4;
        triangle.setTriangle(0, (int) (0.2f * triangleSize), (int) (triangleSize * 0.8f), triangleSize,
                0, triangleSize, resources.getColor(com.dorririx.common.R.color.facebook_blue_color));
        ImageView image = (ImageView) findViewById(R.AppComponentViewIds.trend_unit_image);
        TextView text = (TextView) findViewById(R.AppComponentViewIds.trend_unit_text);
        TextView smallText = (TextView) findViewById(R.AppComponentViewIds.trend_unit_text_small);
        // Hidden on each bind; it is shown only after a click arms it through setupShareButton.
        shareButton.setVisibility(GONE);

        // Without an "i" image the tile is white with black text. With one, the background is
        // transparent and the text white over the image.
        String url = data.optString("i", null);
        image.setImageDrawable(null);
        if (url == null) {
            text.setTextColor(resources.getColor(com.dorririx.common.R.color.black));
            smallText.setTextColor(resources.getColor(com.dorririx.common.R.color.black));
            setBackgroundColor(resources.getColor(com.dorririx.common.R.color.white));

        } else {
            ImageUtilKt.loadImage(image, url);
            setBackgroundColor(Color.TRANSPARENT);
            text.setTextColor(resources.getColor(com.dorririx.common.R.color.white));
            smallText.setTextColor(resources.getColor(com.dorririx.common.R.color.white));
        }
        final String title = data.optString("t", null);
        // "v" defaults to true when absent; false hides both texts even when a title exists.
        boolean show = data.optBoolean("v", true);

        if (title == null || !show) {
            smallText.setVisibility(GONE);
            text.setVisibility(GONE);
        } else {
            // The large text gets the upper-cased title, and the small text keeps the original
            // case.
            text.setText(title.toUpperCase());
            smallText.setText(title);
            // If the text takes more than one line we show
            // the small text, otherwise the normal text.
            smallText.setVisibility(GONE);
            text.setVisibility(VISIBLE);
            // The listener removes itself so it runs once per bind. Returning false cancels the
            // current frame so the swapped-in small text is drawn instead of the wrapped large
            // text.
            text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    text.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (text.getVisibility() == VISIBLE && text.getLineCount() > 1) {
                        smallText.setVisibility(VISIBLE);
                        text.setVisibility(GONE);
                        return false;
                    }
                    return true;
                }
            });
        }

        // Without "url" the click listener is cleared, so a reused view does not keep an earlier
        // tile's action.
        final String url1 = data.optString("url", null);
        if (url1 != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fullUrl = url1;
                    // Example: "/trends/x" loses its leading slash and becomes baseUrl +
                    // "trends/x". Anything starting with "http" is used unchanged.
                    if (!fullUrl.startsWith("http") && !fullUrl.startsWith("https")) {
                        if (fullUrl.startsWith("/")) {
                            fullUrl = fullUrl.substring(1);
                        }
                        fullUrl = UserApi.baseUrl + fullUrl;
                    }
                    IntentUtils.openUrl(getContext(), fullUrl, null);
                    // Tracks the title with the "g" value, which is "" when that key is missing.
                    Analytics.trackEvent(title, data.optString("g"));

                    // Passes the resolved URL, so the share button offers the page just opened.
                    bindShare(TrendUnitView.this, fullUrl, title);
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec,
                DimensionUtils.displayMetrics.widthPixels / 4 - 10);
    }
}
