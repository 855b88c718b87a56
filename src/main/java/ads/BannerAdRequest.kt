package ads

import app.ads.AdConfigData
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

/**
 * A banner ad asked for a placement (and the stream it shows over, if any). The config it builds
 * carries the ad page and timings that the ads flags hold.
 */
class BannerAdRequest(
    val streamId: String? = null,
    val firstBannerPlacementType: AdsPlacementType? = null
) {
    fun build(): AdConfigData = FeatureRegistriesComponentHolder.component().adsFeatureRegistry().bannerAdConfig()
}
