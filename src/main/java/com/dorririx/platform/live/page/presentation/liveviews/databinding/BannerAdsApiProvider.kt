package com.dorririx.platform.live.page.presentation.liveviews.databinding

import ads.BannerAdsApi
import com.dorririx.platform.di.PlatformComponentHolder

/**
 * Lazily resolves the banner ads API from the platform component.
 */
internal object BannerAdsApiProvider : () -> BannerAdsApi {
    /**
     * Resolved again on every call, with nothing cached here. Throws NullPointerException if
     * componentFlow() returns null.
     */
    override operator fun invoke(): BannerAdsApi =
        PlatformComponentHolder.componentFlow!!.invoke().bannerAdsApi()
}
