package com.dorririx.homeImpl.vibe

import ads.BannerAdsApi
import com.dorririx.appComponent.activities.di.HomeComponentHolder

/**
 * Supplies the banner ads API from the home component.
 */
class BannerAdsApiProvider : () -> BannerAdsApi {
    override fun invoke(): BannerAdsApi {
        // Throws NullPointerException when no component factory is set, so this must run only
        // after the home component is set up.
        return HomeComponentHolder.componentFactory!!
            .invoke().bannerAdsApi()
    }
}
