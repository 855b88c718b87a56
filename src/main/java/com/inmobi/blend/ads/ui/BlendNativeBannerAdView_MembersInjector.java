/*
 * Dagger MembersInjector that sets the single adsViewCache field of a BlendNativeBannerAdView from
 * the provider given at construction.
 */
package com.inmobi.blend.ads.ui;

import com.inmobi.blend.ads.cache.BlendAdsViewCacheImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlendNativeBannerAdView_MembersInjector implements MembersInjector<BlendNativeBannerAdView> {
    private final Provider<BlendAdsViewCacheImpl> adsViewCacheProvider;

    public BlendNativeBannerAdView_MembersInjector(Provider<BlendAdsViewCacheImpl> adsViewCacheProvider) {
        this.adsViewCacheProvider = adsViewCacheProvider;
    }

    public static MembersInjector<BlendNativeBannerAdView> create(Provider<BlendAdsViewCacheImpl> adsViewCacheProvider) {
        return new BlendNativeBannerAdView_MembersInjector(adsViewCacheProvider);
    }

    public static void injectAdsViewCache(BlendNativeBannerAdView view, BlendAdsViewCacheImpl adsViewCache) {
        view.adsViewCache = adsViewCache;
    }

    /**
     * Pulls a value from the provider on every call, so two views get the same or different caches
     * depending on that provider's scope.
     */
    public void injectMembers(BlendNativeBannerAdView view) {
        injectAdsViewCache(view, this.adsViewCacheProvider.get());
    }
}
