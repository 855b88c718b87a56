/*
 * Shows a mid-roll banner ad from a web page in a WebView and cycles it. show stores the view,
 * listener and attribution params. renderAdBanner then waits the warm-up time and loads the ad URL
 * with a JavaScript bridge, whose listener receives reports from the page. The ad view becomes
 * visible only after the page has reported success and the URL has been loaded, whichever comes
 * second. A close reported by the page tears state down, waits the configured gap and renders
 * again with a zero warm-up. Launched steps run on the main dispatcher and share the flags and
 * references held in fields, and destroy cancels the stored jobs and drops those references.
 */
package com.dorririx.banner_ads_impl

import velmetro.BannerBridge
import ads.ConfigService
import adsapi.MidRollAdsListener
import analytics.core.EventDao
import analytics2.AdAnalyticsTracker
import android.util.ArrayMap
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdConfigData
import banner.ads.BannerAdBottomSheet
import com.dorririx.bannerads_api.MidRollAdsView
import common.util.setVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.toLongOrZero

class MidRollAdImpl(private val analyticsManager: EventDao) : ConfigService {
    /**
     * JS callback text that the ad page hands over through showAdCallback2.
     */
    private var adClickCallback: String? = null
    /**
     * JS function expression from the page; while it is non-null, link navigations go to a bottom
     * sheet and to this callback instead of loading in the WebView.
     */
    private var overrideUrlCallback: String? = null
    private var jsBridge: BannerBridge? = null
    private var bannerListener: BannerBridge.BannerListener? = null
    private var webView: WebView? = null
    private var adsConfigState: AdConfigData? = null
    private var visibilityState: MidRollAdsView? = null
    private var midRollAdsListener: MidRollAdsListener? = null
    private var adPlacement: String? = null
    /**
     * renderJob and loadJob are kept so destroy can cancel a pending warm-up delay or a pending
     * gap wait before re-rendering.
     */
    private var renderJob: Job? = null
    private var loadJob: Job? = null
    private var adAnalytics: AdAnalyticsTracker? = null
    private var analyticsParams: ArrayMap<String, String>? = null
    /**
     * True while the ad view is shown or being shown; it stops loadAd from showing twice and tells
     * a failed load whether there is anything to hide.
     */
    private var isAdLoading = false
    /**
     * isAdSuccess (the page reported a successful load) and isAdRendered (the URL was loaded after
     * warm-up) must both be true before loadAd shows the ad.
     */
    private var isAdSuccess = false
    private var isAdRendered = false
    /**
     * Limits the opportunity event to one per cycle; destroy clears it, including the destroy run
     * on close, so each re-render reports once more.
     */
    private var isLoadReported = false

    // The bridge attached to the ad page by loadAdUrl; null until the page is loaded and after
    // destroy.
    private fun getBridgeOrNull(): BannerBridge? {
        return jsBridge
    }

    private fun loadAd() {
        // Each call starts a new coroutine and overwrites loadJob, so destroy can cancel only the
        // latest one.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            if (!isAdLoading) {
                isAdLoading = true
                // With no bridge attached nothing is shown, but isAdLoading stays true, so later
                // calls are ignored until stop, a failed load or destroy clears it.
                getBridgeOrNull()?.let { startAdWithAnimation() }
            }
        }
    }

    private fun stopAdWithAnimation() {
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            getBridgeOrNull()
            visibilityState?.setVisible(false)
            // Clearing the flag lets a later successful load show the ad again.
            isAdLoading = false
        }
    }

    /**
     * Starts a fresh cycle by clearing the flags and building a new listener and a tracker tagged
     * with the current placement; it must run before renderAdBanner because loadAdUrl hands
     * bannerListener to the bridge.
     */
    private fun resetAdState() {
        isAdRendered = false
        isAdLoading = false
        isAdSuccess = false
        initListeners()
        adAnalytics = AdAnalyticsTracker(analyticsManager, "midroll_ad", adPlacement)
    }

    private fun initListeners() {
        bannerListener = object : BannerBridge.BannerListener {
            override fun onBannerLoad2(adSuccess: Boolean, viewOnTop: String) {
                // A success only sets the flag; a failure is logged as a failed start and hides
                // the ad if it is showing.
                if (adSuccess) isAdSuccess = true
                else {
                    adAnalytics?.logAdStartEnd(false, "ad_started", analyticsParams)
                    if (isAdLoading) stopAdWithAnimation()
                }
                // Whichever of this callback and renderAdBanner comes second triggers the show; if
                // the page reports success before the warm-up ends, renderAdBanner calls loadAd
                // instead.
                if (isAdSuccess && isAdRendered) loadAd()
                midRollAdsListener?.onAdLoaded(adSuccess)
            }

            override fun showAdCallback2(jsCallback: String) {
                setAdClickCallback(jsCallback)
            }

            override fun setOverrideUrlLoadingCallback(jsCallback: String?) {
                setOverrideUrlCallback(jsCallback)
            }

            override fun sendCustomAnalyticsEvent(eventType: String?, extras: String?) {
                adAnalytics?.logAdEvent(eventType, extras, analyticsParams)
            }

            override fun onBannerClose() {
                adAnalytics?.logAdStartEnd(true, "ad_ended", analyticsParams)
                midRollAdsListener?.onAdFinished()

                // destroy cancels renderJob and loadJob and clears the view references; this
                // coroutine is neither job at that moment, so it keeps running, restores the
                // WebView and container, then stores itself in loadJob so a later destroy cancels
                // the gap wait.
                CoroutineScope(Dispatchers.Main).launch {
                    getBridgeOrNull()
                    val adWebView = webView
                    val adView = visibilityState
                    destroy()
                    webView = adWebView
                    visibilityState = adView
                    loadJob = coroutineContext[Job]
                    // A gap that converts to 30000 waits 30 seconds before the next render; a null
                    // gap skips the wait.
                    adsConfigState?.midRollGapBtwBannerAds?.let { delay(it.toLongOrZero()) }
                    reRenderAd()
                }
            }
        }
    }

    /**
     * Renders again in the same WebView with the stored stay time, gap and URL, but with the
     * warm-up set to 0.
     */
    private fun reRenderAd() {
        resetAdState()
        renderAdBanner(
            webView, AdConfigData(
                midRollBannerStayTime = adsConfigState?.midRollBannerStayTime,
                midRollGapBtwBannerAds = adsConfigState?.midRollGapBtwBannerAds,
                midRollUserWarmUpTime = 0,
                midRollAdUrl = adsConfigState?.midRollAdUrl
            )
        )
    }

    private fun reFetchAd() {
        CoroutineScope(Dispatchers.Main).launch {
            adsConfigState?.midRollGapBtwBannerAds?.let { delay(it.toLongOrZero()) }
            reRenderAd()
        }
    }

    /**
     * If the URL is null or empty or the WebView is null, no page loads, yet the caller still sets
     * isAdRendered.
     */
    private fun loadAdUrl(webView: WebView?, url: String?) {
        if (!url.isNullOrEmpty()) {
            webView?.apply {
                // The bridge wraps the current bannerListener, so callbacks from this page reach
                // the listener built by the latest resetAdState.
                val bridge = BannerBridge(bannerListener)
                jsBridge = bridge
                this.webViewClient = AdWebViewClient()
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    mediaPlaybackRequiresUserGesture = false
                }
                // The ad page reaches the bridge's methods under this interface name.
                addJavascriptInterface(bridge, "SVGlanceMesonInterface")
                loadUrl(url)
                if (!isLoadReported) {
                    isLoadReported = true
                    adAnalytics?.logAdOpportunity(analyticsParams)
                }
            }
        }
    }

    fun setOverrideUrlCallback(jsCallback: String?) {
        overrideUrlCallback = jsCallback
    }

    fun setAdClickCallback(jsCallback: String?) {
        adClickCallback = jsCallback
    }

    /**
     * Replaces any previous view, listener, attributions and placement, then renders into the
     * container's WebView.
     */
    override fun show(
        midRollAdsView: MidRollAdsView,
        bannerAdRequest: AdConfigData,
        midRollAdsListener: MidRollAdsListener?,
        attributions: ArrayMap<String, String>,
        slotType: String?
    ) {
        visibilityState = midRollAdsView
        this.midRollAdsListener = midRollAdsListener
        analyticsParams = attributions
        adPlacement = slotType
        resetAdState()
        renderAdBanner(midRollAdsView.getMidRollAdContainer(), bannerAdRequest)
    }

    override fun stop() = stopAdWithAnimation()

    override fun release() = destroy()

    /**
     * Cancels pending jobs, drops the listener, WebView, tracker and bridge, and hides the ad;
     * adsConfigState is kept, and the close handler relies on it to read the gap afterwards.
     */
    override fun destroy() {
        isAdSuccess = false
        isLoadReported = false
        renderJob?.cancel()
        loadJob?.cancel()
        bannerListener = null
        webView = null
        adAnalytics = null
        jsBridge = null
        visibilityState?.setVisible(false)
        visibilityState = null
        isAdLoading = false
    }

    /**
     * The sheet opens only when the WebView's context is an AppCompatActivity and newInstance
     * returns non-null; otherwise nothing happens.
     */
    private fun openBottomSheet(url: String) {
        BannerAdBottomSheet.newInstance(url)?.let {
            (webView?.context as? AppCompatActivity)?.supportFragmentManager?.beginTransaction()
                ?.add(it, "BannerAdBottomSheetFragment")
                ?.commit()
        }
    }

    /**
     * Logs the ad start and makes the ad view visible on the main dispatcher.
     */
    private fun startAdWithAnimation() {
        CoroutineScope(Dispatchers.Main).launch {
            adAnalytics?.logAdStartEnd(true, "ad_started", analyticsParams)
            visibilityState?.setVisible(true)
        }
    }

    /**
     * Stores the WebView and config, waits the warm-up, then loads the ad URL and marks it
     * rendered; if the config or its warm-up time is null, nothing loads and isAdRendered stays
     * false.
     */
    private fun renderAdBanner(webView: WebView?, adsConfig: AdConfigData?) {
        renderJob = CoroutineScope(Dispatchers.Main).launch {
            this@MidRollAdImpl.webView = webView
            this@MidRollAdImpl.adsConfigState = adsConfig
            adsConfigState?.let {
                it.midRollUserWarmUpTime?.let {
                    delay(it.toLongOrZero())
                    loadAdUrl(this@MidRollAdImpl.webView, adsConfigState?.midRollAdUrl)
                    isAdRendered = true
                    if (isAdSuccess) loadAd()
                }
            }
        }
    }

    /**
     * Wraps the script in a JS try/catch so script errors are dropped, swallows any exception from
     * evaluateJavascript, and does nothing when no WebView is set.
     */
    fun evaluateJs(js: String, callback: ValueCallback<String>? = null) {
        try {
            val javaScript = "javascript:try{$js}catch(e){}"
            webView?.evaluateJavascript(javaScript, callback)
        } catch (e: Exception) {
        }
    }

    inner class AdWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            // Only when the page has registered an override callback: the link opens in a bottom
            // sheet, the page is told the URL, and returning true stops the WebView from
            // navigating.
            if (request?.url != null && overrideUrlCallback != null) {
                openBottomSheet(request.url.toString())
                // Escape the URL so it stays inside the quoted JS string argument.
                val escapedUrl = request.url.toString().replace("\\", "\\\\").replace("'", "\\'")
                evaluateJs("$overrideUrlCallback('$escapedUrl')")
                return true
            }
            // Without a registered callback the WebView handles the link as usual.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }
}
