/*
 * Adapts the shared BannerAdsViewModel interface, which passes views and contexts as Any, to the
 * platform banner ads API. It casts those arguments to Android types, converts the placement type
 * and analytics map, and forwards each call. The API is resolved lazily from the platform
 * component on first use.
 */
package com.dorririx.platform.vibe

import android.content.Context
import android.util.ArrayMap
import bannerrequest.AdsPlacementType
import bannerrequest.BannerAdRequest
import com.dorririx.bannerads_api.BannerAdsView
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.flow.Flow
import viewmodels.BannerAdsViewModel
import java.util.HashMap

class BannerAdsViewModelImpl : BannerAdsViewModel {
    private val bannerAdsApi by lazy {
        // Throws if componentFlow is still null when the API is first needed.
        PlatformComponentHolder.componentFlow!!.invoke().bannerAdsApi()
    }

    override fun release() {
        bannerAdsApi.release()
    }

    override fun getAdsLoadedFlow(): Flow<Boolean> {
        return bannerAdsApi.getAdsLoadedFlow()
    }

    override fun isBannerEnabled(): Boolean {
        // Banners count as enabled only when both the config flag and the feature flag are on.
        return FeatureRegistriesComponentHolder.getComponent().bannerAdsConfig().isBannerAdsEnabled() &&
                FeatureRegistriesComponentHolder.getComponent().bannerAdsConfig().bannerAdsFeature().isEnabled()
    }

    override fun showBanner(
        view: Any,
        unitIdForUpc: String?,
        analyticsMap: HashMap<String, String>,
        place: String?,
        placementType: String?,
    ) {
        // Only "rst", in any letter case, maps to Rst; null or any other value falls back to
        // Default.
        val ph = if (placementType.equals("rst", true)) AdsPlacementType.Rst else AdsPlacementType.Default
        // The view must be a BannerAdsView, such as one from createBannerView; any other type
        // makes the cast throw.
        bannerAdsApi.showBanner(
            view as BannerAdsView,
            BannerAdRequest(unitIdForUpc, ph).build(),
            ArrayMap<String, String>().apply { putAll(analyticsMap) },
            place,
        )
    }

    override fun createBannerView(context: Any): Any {
        return BannerAdsView(context as Context)

    }
}
