/*
 * Draws a row of overlapping circular avatars from image URLs. setImages clears the view and adds
 * one ImageView per URL, each left-aligned with a margin of leftMargin dp times its index, so 35dp
 * images at 15dp steps overlap by 20dp. Views are added from the last index down to 0, so the
 * first image is added last and drawn on top.
 */
package com.dorririx.appComponent.storyNavigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorririx.common.R;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

import java.util.List;

public class LinearBubbleViewV2 extends RelativeLayout {

    /**
     * Size, step and ring colour are read only when setImages builds avatars, so their setters
     * must be called before it.
     */
    private int imageSize = 35;
    private int leftMargin = 15;
    /**
     * A colour resource id, resolved through colorProvider for each avatar.
     */
    private int ringColor = R.color.tertiary_text_color;
    private ResourceProvider colorProvider = ResourceProviderComponentHolder.INSTANCE.getDependencies().resourceProvider();

    public LinearBubbleViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(List<String> images) {
        this.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            this.addView(this.createAvatar(images, images.size() - i - 1));
        }
    }

    private ImageView createAvatar(List<String> items, int index) {
        ImageView imageView = new ImageView(this.getContext());
        // Sets a default profile drawable first, then the URL is requested further down.
        ImageUtilKt.loadImageResource(imageView, com.dorririx.core.R.drawable.dummy_profile);
        // The 1dp padding insets the image so the background ring shows around it.
        imageView.setPadding(DimensionUtils.dpToPx(1f), DimensionUtils.dpToPx(1f), DimensionUtils.dpToPx(1f), DimensionUtils.dpToPx(1f));
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(DimensionUtils.dpToPx(imageSize), DimensionUtils.dpToPx(imageSize));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Example: with the default 15dp step, the avatar at index 2 gets a left margin of twice
        // 15dp in pixels.
        layoutParams.leftMargin = DimensionUtils.dpToPx(leftMargin) * index;
        imageView.setLayoutParams(layoutParams);

        imageView.setBackground(ShapeUtils.createRoundedDrawable(0, DimensionUtils.dpToPx(50f), DimensionUtils.dpToPx(1.5f), colorProvider.getColor(ringColor)));
        ImageUtilKt.loadImageUrl(imageView, items.get(index));

        return imageView;
    }

    public void setImageRingColor(int colorId) {
        this.ringColor = colorId;
    }

    public void setImageViewSize(int size) {
        imageSize = size;
    }

    public void setLeftMarginVal(int margin) {
        leftMargin = margin;
    }
}
