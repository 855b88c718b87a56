package adsapi

import android.util.ArrayMap
import app.ads.AdConfigData
import com.dorririx.bannerads_api.MidRollAdsView

/**
 * The mid-roll ad service the recorded live page asks for: show loads the ad page that
 * bannerAdRequest names into the view's web container and shows it once loaded, stop hides it,
 * release stops it and lets its page go.
 */
interface MidRollAdsApi {
    fun show(
        midRollAdsView: MidRollAdsView,
        bannerAdRequest: AdConfigData,
        midRollAdsListener: MidRollAdsListener?,
        attributions: ArrayMap<String, String>,
        slotType: String?
    )

    fun stop()

    fun release()
}
