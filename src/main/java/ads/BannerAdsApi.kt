package ads

import android.webkit.WebView
import app.ads.AdConfigData
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The web banner ad service: renderAdBanner loads the configured ad page into the given WebView,
 * and bannerAdsFlow reports whether the banner is showing (null before the first ad).
 */
interface BannerAdsApi {
    val bannerAdsFlow: MutableStateFlow<Boolean?>

    fun renderAdBanner(webView: WebView, adsConfig: AdConfigData)
}
