package ads

import app.ads.AdConfigData

/**
 * A banner ad asked for a placement (and the stream it shows over, if any). No ad server is
 * reachable, so the config it builds names no ad page and the banner stays empty.
 */
class BannerAdRequest(
    val streamId: String? = null,
    val firstBannerPlacementType: AdsPlacementType? = null
) {
    fun build(): AdConfigData = AdConfigData()
}
