/*
 * Bundles one loaded ad result: a banner view, a unified native ad or a custom template ad, along
 * with its type string, a background image URL and the placement id. The class has only getters,
 * so every field keeps the value the constructor gave it.
 */
package com.inmobi.blend.ads.model;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class BlendNativeBannerAd {

    private PublisherAdView adView;
    private String adType;
    private final String placementId;
    private UnifiedNativeAd unifiedNativeAd;
    private String bannerBackgroundUrl;
    private NativeCustomTemplateAd nativeCustomTemplateAd;

    /**
     * Does not check which of the three ad objects are non-null; each one is passed straight to
     * its field, and callers must test the getters for null themselves.
     */
    public BlendNativeBannerAd(String adType, PublisherAdView adView, UnifiedNativeAd unifiedNativeAd, NativeCustomTemplateAd nativeCustomTemplateAd, String bannerBackgroundUrl, String placementId) {
        this.adType = adType;
        this.adView = adView;
        this.unifiedNativeAd = unifiedNativeAd;
        this.bannerBackgroundUrl = bannerBackgroundUrl;
        this.nativeCustomTemplateAd = nativeCustomTemplateAd;
        this.placementId = placementId;
    }

    public String getAdType() {
        return adType;
    }

    public PublisherAdView getAdView() {
        return adView;
    }

    public String getBannerBackgroundUrl() {
        return bannerBackgroundUrl;
    }

    public NativeCustomTemplateAd getNativeCustomTemplateAd() {
        return nativeCustomTemplateAd;
    }

    public String getPlacementId() {
        return placementId;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }


}
