/*
 * Shows a web-page banner ad in a WebView and reports its state on bannerAdsFlow. renderAdBanner
 * wires the bridge callbacks, waits the configured warm-up time, then loads the ad page. The
 * page's success report through the JavaScript bridge starts the banner once both that report and
 * the page load have happened, in either order. Start and stop emit true or false and log
 * analytics. Links that leave the ad page open in a bottom sheet and are passed to a callback the
 * page registered.
 */
package com.dorririx.banner_ads_impl

import velmetro.BannerBridge
import analytics.core.EventDao
import analytics2.AdAnalyticsTracker
import android.net.Uri
import android.util.ArrayMap
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdConfigData
import ads.BannerAdsApi
import banner.ads.BannerAdBottomSheet
import app.ads2.BannerAdLayout
import common.util.setVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import com.dorririx.bannerads_api.BannerAdsView
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.toLongOrZero

class BannerAdImpl(private val analyticsManager: EventDao) : BannerAdsApi {
  /**
   * Starts as null so collectors can tell an undecided banner from a stopped one; isLoadingFlow
   * treats both null and false as loading.
   */
  private val adStateFlow: Lazy<MutableStateFlow<Boolean?>> =
          lazy { MutableStateFlow(null) }

  override val bannerAdsFlow: MutableStateFlow<Boolean?>
    get() = adStateFlow.value


  private var listener: AdAnalyticsTracker? = null
  private var webView: WebView? = null
  private var adUrl: String? = null
  private var delayMillis: Long = 0
  /**
   * Set only after the warm-up delay and page load; together with autoStartAd it settles which of
   * page load and success report comes last.
   */
  private var adReady = false
  /**
   * Makes the ad-opportunity event fire once per instance, even when refresh reloads the page.
   */
  private var listenerNotified = false
  private var adStarted = false
  private var adController: BannerAdLayout? = null
  private var adJob: Job? = null

  private fun openBottomSheet(url : String) {
    val bottomSheet = BannerAdBottomSheet.newInstance(url)

    // Nothing is shown when the WebView's context is not an AppCompatActivity.
    bottomSheet?.let {
      (webView?.context as? AppCompatActivity)?.supportFragmentManager?.beginTransaction()?.add(it, "BannerAdBottomSheetFragment")?.commit()
    }
  }

  private var adParams: ArrayMap<String, String>? = null
  private var jsCallbackName: String? = null
  private var autoStartAd = false

  private var jsBridgeListener: BannerBridge.BannerListener? = null

  private fun loadAdUrl(webView: WebView?, adUrl: String?) {
    // Also returns when refresh is called before renderAdBanner's coroutine has stored the view
    // and URL.
    if (adUrl.isNullOrEmpty() || webView == null) return
    val bannerBridge = BannerBridge(jsBridgeListener)

    webView.webViewClient = BannerWebViewClient()
    webView.settings.javaScriptEnabled = true
    webView.settings.domStorageEnabled = true
    // The bridge is built here with the current jsBridgeListener, so initListeners must have run
    // first, as renderAdBanner ensures.
    webView.addJavascriptInterface(bannerBridge, "SVGlanceMesonInterface")
    webView.loadUrl(adUrl)

    if (!listenerNotified) {
      listenerNotified = true
      this.listener?.logAdOpportunity(adParams)
    }
  }

  private fun startAdWithAnimation() {
    adJob = CoroutineScope(Dispatchers.Main).launch {
      // adStarted is set once and not cleared in this class, so the start path runs at most once
      // per instance.
      if (!adStarted) {
        bannerAdsFlow.emit(true)
        adStarted = true
        adController?.let {
          // The layout is shown 200 ms after the flow reports true.
          delay(200)
          it.setVisible(true)
          listener?.logAdStartEnd(true, "ad_started", adParams)
        }
      }
    }
  }

  private fun stopAdWithAnimation() {
    CoroutineScope(Dispatchers.Main).launch {
      // A stop before any start emits nothing, so the flow keeps its null value.
      if (!adStarted) return@launch
      bannerAdsFlow.emit(false)
      adController?.let {
        it.setVisible(false)
        listener?.logAdStartEnd(false, "ad_ended", adParams)
      }
    }
  }
  fun buildBaseUrl(uri: Uri): String? {
    val scheme = uri.scheme
    val host = uri.host
    val path = uri.path

    if (scheme == null || host == null) return null

    val baseUrl = StringBuilder()
    baseUrl.append(scheme).append("://").append(host)
    if (path != null) baseUrl.append(path)

    return baseUrl.toString()
  }

  inner class BannerWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {

      request?.url?.let {
        val pageUrl = buildBaseUrl(it)

        // Navigations whose base matches the ad's own base, differing only in query or fragment,
        // stay in the WebView; without a registered callback every navigation falls through to the
        // default handling.
        if (pageUrl != normalizeUrl(adUrl)) {
          if (jsCallbackName != null) {
            val urlStr = request.url.toString()
            openBottomSheet(urlStr)
            // JSONObject.quote escapes the URL into a JavaScript string literal so it can be
            // passed as the callback's argument.
            evaluateJavascript(jsCallbackName + "(" + JSONObject.quote(urlStr) + ")")
            // Returning true cancels the WebView's own load of the link.
            return true
          }
        }
      }

      return super.shouldOverrideUrlLoading(webView, request)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
      super.onPageFinished(view, url)
    }
  }

  fun normalizeUrl(adUrl: String?): String? {
    if (adUrl.isNullOrEmpty()) return null

    val uri = Uri.parse(adUrl)
    return buildBaseUrl(uri)
  }

  fun evaluateJavascript(js: String, resultCallback: ValueCallback<String>? = null) {
    try {
      // The script runs inside a JavaScript try block so page errors are swallowed, and exceptions
      // on the Kotlin side are ignored as well.
      webView?.evaluateJavascript("javascript:try{$js}catch(e){}", resultCallback)
    } catch (ignored: Exception) {
    }
  }

  // What the ad page reports through its bridge: a loaded ad starts (at once when the page is
  // already rendered, else when it is), a closed one ends, its events and link callback are kept.
  private fun initListeners() {
    listener = AdAnalyticsTracker(analyticsManager, "banner_ad", null)
    jsBridgeListener = object : BannerBridge.BannerListener {
      override fun onBannerLoad2(adSuccess: Boolean, viewOnTop: String) {
        if (!adSuccess) stopAdWithAnimation()
        else if (adReady) startAdWithAnimation()
        else autoStartAd = true
      }

      override fun showAdCallback2(jsCallback: String) {}

      override fun onBannerClose() {
        stopAdWithAnimation()
      }

      override fun sendCustomAnalyticsEvent(eventType: String?, extras: String?) {
        listener?.logAdEvent(eventType, extras, adParams)
      }

      override fun setOverrideUrlLoadingCallback(jsCallback: String?) {
        jsCallbackName = jsCallback
      }
    }
  }

  override fun loadAd(adsView: BannerAdsView, adsConfig: AdConfigData, properties: Map<String, String?>?, sessionId: String?) {
    renderAdBanner(adsView.getBannerAdContainer(), adsConfig)
  }

  override fun refresh() {
    loadAdUrl(webView, adUrl)
  }

  /**
   * Emits true while the banner is undecided or stopped, and false once it has started.
   */
  override fun isLoadingFlow(): Flow<Boolean> = bannerAdsFlow.map { it != true }

  override fun renderAdBanner(webView: WebView, adsConfig: AdConfigData) {
    initListeners()
    CoroutineScope(Dispatchers.Main).launch {
      this@BannerAdImpl.webView = webView
      this@BannerAdImpl.delayMillis = adsConfig.userWarmUpTime.toLongOrZero()
      this@BannerAdImpl.adUrl = adsConfig.adUrl
      delay(delayMillis)
      loadAdUrl(this@BannerAdImpl.webView, adUrl)
      // A success report that arrived before this point only set autoStartAd, so the start happens
      // here instead.
      adReady = true
      if (autoStartAd) {
        startAdWithAnimation()
      }
    }
  }
}
