/*
 * Pairs a native banner view with an integer type code that subclasses supply.
 */
package com.inmobi.blend.ads.model;

import com.inmobi.blend.ads.ui.BlendNativeBannerAdViewInternal;

public abstract class AdItem<T extends BlendNativeBannerAdViewInternal> {
    private final T adView;

    public AdItem(T adView) {
        this.adView = adView;
    }

    /**
     * Returns the view as the base view type, so the specific T is not visible to callers.
     */
    public BlendNativeBannerAdViewInternal getAdView() {
        return adView;
    }

    public abstract int getType();
}
