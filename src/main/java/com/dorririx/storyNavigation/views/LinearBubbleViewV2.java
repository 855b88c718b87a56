/*
 * Draws a row of overlapping avatar images from URLs in a RelativeLayout. setImages clears the
 * children and adds one ImageView per URL, each shifted right by its index times the spacing, with
 * a placeholder drawable loaded before the URL. The size, spacing and ring colour are read only
 * when avatars are created, so their setters take effect from the next setImages.
 */
package com.dorririx.storyNavigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dorririx.ads.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;

import java.util.List;

public class LinearBubbleViewV2 extends RelativeLayout {

    private int imageSize = 35;
    private int spacing = 15;
    /**
     * Holds a colour resource id that is resolved with ContextCompat.getColor, so
     * setImageRingColor expects an id, not a colour value.
     */
    private int ringColor = R.color.tertiary_text_color;

    public LinearBubbleViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView createAvatar(List<String> imageURLs, int i){
        ImageView imageView = new ImageView(AppContext.get());
        ImageUtilKt.loadResource(imageView, R.drawable.dummy_profile);

        imageView.setPadding(DimenUtils.dpToPx(1), DimenUtils.dpToPx(1), DimenUtils.dpToPx(1), DimenUtils.dpToPx(1));

        LayoutParams params = new LayoutParams(DimenUtils.dpToPx(imageSize), DimenUtils.dpToPx(imageSize));
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        // Avatar i starts i * spacing dp from the left; with 35dp images and 15dp spacing,
        // neighbours overlap by 20dp.
        params.leftMargin = i * DimenUtils.dpToPx(spacing);
        imageView.setLayoutParams(params);

        imageView.setBackground(DimenUtils.createRoundedBorderDrawable(
                0,
                DimenUtils.dpToPx(50),
                DimenUtils.dpToPx(1.5f),
                ContextCompat.getColor(AppContext.get(), ringColor))
        );
        String imageURL = imageURLs.get(i);
        ImageUtilKt.loadUrl(imageView, imageURL);
        return imageView;
    }

    public void setImages(List<String> urls){
        removeAllViews();
        // Adds the last URL first, so the first URL is added last and drawn on top. For three URLs
        // the order is indices 2, 1 and 0, at margins of 30dp, 15dp and 0dp.
        for(int i = 0; i < urls.size(); i++){
            addView(createAvatar(urls, urls.size() - i - 1));
        }
    }

    public void setLeftMarginVal(int leftMarginVal) {
        this.spacing = leftMarginVal;
    }

    public void setImageViewSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setImageRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

}
