package ads

import android.webkit.WebView
import app.ads.AdConfigData
import com.dorririx.bannerads_api.BannerAdsView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The web banner ad service: renderAdBanner loads the configured ad page into the given WebView,
 * and bannerAdsFlow reports whether the banner is showing (null before the first ad).
 */
interface BannerAdsApi {
    val bannerAdsFlow: MutableStateFlow<Boolean?>

    fun renderAdBanner(webView: WebView, adsConfig: AdConfigData)

    /** Shows the configured banner in the view's web container, for the given analytics session. */
    fun loadAd(adsView: BannerAdsView, adsConfig: AdConfigData, properties: Map<String, String?>?, sessionId: String?)

    /** Loads the banner shown last again. */
    fun refresh()

    /** True while the banner has not shown yet. */
    fun isLoadingFlow(): Flow<Boolean>
}
