package com.inmobi.blend.ads.sdk;

import com.inmobi.blend.ads.model.BlendNativeBannerAd;

/**
 * Callback pair for native banner ad requests: a loaded ad, or an integer error code.
 */
public interface BlendAdsListener {
    /**
     * Called when a native banner ad has been loaded.
     * @param ad Instance of BlendNativeBannerAd
     */
    void onAdLoaded(BlendNativeBannerAd ad);

    /**
     * Called when an ad request fails.
     * @param errorCode Error code value
     */
    void onAdFailedToLoad(int errorCode);
}
