/*
 * RecyclerView holder that shows a prebuilt banner ad view inside its FrameLayout item, detaching
 * it from any earlier parent on bind.
 */
package com.inmobi.blend.ads.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.inmobi.blend.ads.model.AdItem;
import com.inmobi.blend.ads.ui.BlendNativeBannerAdViewInternal;

public class AdsViewHolder extends RecyclerView.ViewHolder {
    private BlendNativeBannerAdViewInternal adView;
    private FrameLayout adFragmeLayout;

    public AdsViewHolder(View itemView) {
        super(itemView);
        // The item view must be a FrameLayout, or this cast throws ClassCastException.
        adFragmeLayout = (FrameLayout) itemView;
    }

    public void bindView(AdItem adItem) {
        // With no ad view, both the old content and the adView field stay as they were.
        if (adItem.getAdView() == null) {
            return;
        }
        adView = adItem.getAdView();
        FrameLayout viewGroup = adFragmeLayout;
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        // addView throws if the view still has a parent, so the ad is first removed from where it
        // was shown before.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        viewGroup.addView(adView);
    }

    public BlendNativeBannerAdViewInternal getAdView() {
        return adView;
    }
}
