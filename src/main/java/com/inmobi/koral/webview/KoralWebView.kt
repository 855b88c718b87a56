/*
 * Shows the poll creative for one story at a time inside a transparent WebView. A caller binds a
 * story with setLoading, then loadPollCreative loads the widget page from ConfigHelper only if the
 * creative belongs to that story. KoralWebViewClient reports page events back to this view, and
 * when the page finishes the creative's script is evaluated, after which the view turns visible
 * and stops loading. Poll answers come in through the delegate handed to KoralBridge, which
 * forwards them to eventListener with the current creative and sets isEventConsumed. reset unbinds
 * the story and wipes browser data so the view can be reused.
 */
package com.inmobi.koral.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView

import com.inmobi.koral.commons.ConfigHelper
import com.inmobi.koral.model.dto.TimeRange
import com.inmobi.koral.webview.impl.KoralBridge

class KoralWebView : WebView, IWebViewDelegate {
  /**
   * Receives this view's page events and sends them back into onPageStarted, onPageFinished and
   * shouldOverrideUrlLoading below.
   */
  private lateinit var koralWebViewClient: KoralWebViewClient
  private lateinit var koralChromeClient: WebChromeClient
  var eventListener: IKoralWebViewDelegate? = null
  /**
   * Creative for the bound story; onPageFinished evaluates its script and the bridge delegate
   * passes it with each answer, so it stays null, and nothing runs, until loadPollCreative accepts
   * one.
   */
  private var pollCreative: PollCreative? = null
  private var timeRange: TimeRange? = null
  /**
   * Set by setLoading and cleared only after a creative's script finishes evaluating in
   * onPageFinished.
   */
  var isLoading = false
  /**
   * Story this view is bound to; loadPollCreative ignores creatives for any other story, and reset
   * acts only while this is non-null.
   */
  var storyId: String? = null
    private set
  /**
   * The bridge delegate sets this to true after forwarding an answer; nothing in this class sets
   * it back to false.
   */
  var isEventConsumed = false
  /**
   * Every constructor runs the same setup of layer, renderer priority, clients, bridge and fixed
   * settings, so a change to one must be copied to the other four.
   */
  constructor(context: Context) : super(getContext(context)) {
    // Draws the view into a hardware-backed layer.
    setLayerType(LAYER_TYPE_HARDWARE, null)
    // The renderer priority policy exists only from API 26; passing true lets the priority drop
    // while the view is invisible, as it is after reset.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      setRendererPriorityPolicy(RENDERER_PRIORITY_IMPORTANT, true)
    }
    this.koralWebViewClient = KoralWebViewClient(this)
    this.koralChromeClient = WebChromeClient()
    // Routing events through KoralWebViewClient makes this view its own IWebViewDelegate.
    this.webViewClient = this.koralWebViewClient
    this.webChromeClient = this.koralChromeClient
    // Exposes the bridge to page scripts as the global KoralBridge; on Android 4.2 and later only
    // its @JavascriptInterface methods are callable.
    addJavascriptInterface(
      KoralBridge(
        this.context,
        object : IKoralBridgeDelegate {
          // Reports the answer with whatever creative is loaded at that moment, which is null
          // after reset.
          override fun onPollAnswered(pollId: String) {
            this@KoralWebView.eventListener?.onPollAnswered(pollId, this@KoralWebView.pollCreative)
            this@KoralWebView.isEventConsumed = true
          }
        }
      ),
      "KoralBridge"
    )
    // Pages cannot read file or content URLs, keep DOM storage, open windows or zoom, while
    // JavaScript and media playback without a user gesture are on.
    settings.allowContentAccess = false
    settings.allowFileAccess = false
    settings.loadsImagesAutomatically = true
    settings.javaScriptEnabled = true
    settings.displayZoomControls = false
    settings.domStorageEnabled = false
    settings.builtInZoomControls = false
    settings.setSupportZoom(false)
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.setSupportMultipleWindows(false)
    settings.mediaPlaybackRequiresUserGesture = false
    // Together with useWideViewPort, honours the page's viewport tag and zooms out to fit the
    // content width.
    settings.loadWithOverviewMode = true
    settings.useWideViewPort = true
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    // Transparent so the host layout shows wherever the page paints nothing.
    setBackgroundColor(Color.TRANSPARENT)
  }

  /**
   * Same setup as the single-argument constructor, used when the view is inflated from XML
   * attributes.
   */
  constructor(context: Context, attrs: AttributeSet?) : super(getContext(context), attrs) {
    setLayerType(LAYER_TYPE_HARDWARE, null)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      setRendererPriorityPolicy(RENDERER_PRIORITY_IMPORTANT, true)
    }
    this.koralWebViewClient = KoralWebViewClient(this)
    this.koralChromeClient = WebChromeClient()
    this.webViewClient = this.koralWebViewClient
    this.webChromeClient = this.koralChromeClient
    addJavascriptInterface(
      KoralBridge(
        this.context,
        object : IKoralBridgeDelegate {
          override fun onPollAnswered(pollId: String) {
            this@KoralWebView.eventListener?.onPollAnswered(pollId, this@KoralWebView.pollCreative)
            this@KoralWebView.isEventConsumed = true
          }
        }
      ),
      "KoralBridge"
    )
    settings.allowContentAccess = false
    settings.allowFileAccess = false
    settings.loadsImagesAutomatically = true
    settings.javaScriptEnabled = true
    settings.displayZoomControls = false
    settings.domStorageEnabled = false
    settings.builtInZoomControls = false
    settings.setSupportZoom(false)
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.setSupportMultipleWindows(false)
    settings.mediaPlaybackRequiresUserGesture = false
    settings.loadWithOverviewMode = true
    settings.useWideViewPort = true
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    setBackgroundColor(Color.TRANSPARENT)
  }

  /**
   * Same setup, also taking a default style attribute.
   */
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(getContext(context), attrs, defStyleAttr) {
    setLayerType(LAYER_TYPE_HARDWARE, null)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      setRendererPriorityPolicy(RENDERER_PRIORITY_IMPORTANT, true)
    }
    this.koralWebViewClient = KoralWebViewClient(this)
    this.koralChromeClient = WebChromeClient()
    this.webViewClient = this.koralWebViewClient
    this.webChromeClient = this.koralChromeClient
    addJavascriptInterface(
      KoralBridge(
        this.context,
        object : IKoralBridgeDelegate {
          override fun onPollAnswered(pollId: String) {
            this@KoralWebView.eventListener?.onPollAnswered(pollId, this@KoralWebView.pollCreative)
            this@KoralWebView.isEventConsumed = true
          }
        }
      ),
      "KoralBridge"
    )
    settings.allowContentAccess = false
    settings.allowFileAccess = false
    settings.loadsImagesAutomatically = true
    settings.javaScriptEnabled = true
    settings.displayZoomControls = false
    settings.domStorageEnabled = false
    settings.builtInZoomControls = false
    settings.setSupportZoom(false)
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.setSupportMultipleWindows(false)
    settings.mediaPlaybackRequiresUserGesture = false
    settings.loadWithOverviewMode = true
    settings.useWideViewPort = true
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    setBackgroundColor(Color.TRANSPARENT)
  }
  /**
   * Same setup, also taking a default style resource.
   */
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(getContext(context), attrs, defStyleAttr, defStyleRes) {
    setLayerType(LAYER_TYPE_HARDWARE, null)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      setRendererPriorityPolicy(RENDERER_PRIORITY_IMPORTANT, true)
    }
    this.koralWebViewClient = KoralWebViewClient(this)
    this.koralChromeClient = WebChromeClient()
    this.webViewClient = this.koralWebViewClient
    this.webChromeClient = this.koralChromeClient
    addJavascriptInterface(
      KoralBridge(
        this.context,
        object : IKoralBridgeDelegate {
          override fun onPollAnswered(pollId: String) {
            this@KoralWebView.eventListener?.onPollAnswered(pollId, this@KoralWebView.pollCreative)
            this@KoralWebView.isEventConsumed = true
          }
        }
      ),
      "KoralBridge"
    )
    settings.allowContentAccess = false
    settings.allowFileAccess = false
    settings.loadsImagesAutomatically = true
    settings.javaScriptEnabled = true
    settings.displayZoomControls = false
    settings.domStorageEnabled = false
    settings.builtInZoomControls = false
    settings.setSupportZoom(false)
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.setSupportMultipleWindows(false)
    settings.mediaPlaybackRequiresUserGesture = false
    settings.loadWithOverviewMode = true
    settings.useWideViewPort = true
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    setBackgroundColor(Color.TRANSPARENT)
  }
  /**
   * Same setup around the deprecated WebView constructor with a private-browsing flag.
   */
  @Deprecated("Deprecated in Java")
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, privateBrowsing: Boolean) : super(getContext(context), attrs, defStyleAttr, privateBrowsing) {
    setLayerType(LAYER_TYPE_HARDWARE, null)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      setRendererPriorityPolicy(RENDERER_PRIORITY_IMPORTANT, true)
    }
    this.koralWebViewClient = KoralWebViewClient(this)
    this.koralChromeClient = WebChromeClient()
    this.webViewClient = this.koralWebViewClient
    this.webChromeClient = this.koralChromeClient
    addJavascriptInterface(
      KoralBridge(
        this.context,
        object : IKoralBridgeDelegate {
          override fun onPollAnswered(pollId: String) {
            this@KoralWebView.eventListener?.onPollAnswered(pollId, this@KoralWebView.pollCreative)
            this@KoralWebView.isEventConsumed = true
          }
        }
      ),
      "KoralBridge"
    )
    settings.allowContentAccess = false
    settings.allowFileAccess = false
    settings.loadsImagesAutomatically = true
    settings.javaScriptEnabled = true
    settings.displayZoomControls = false
    settings.domStorageEnabled = false
    settings.builtInZoomControls = false
    settings.setSupportZoom(false)
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.setSupportMultipleWindows(false)
    settings.mediaPlaybackRequiresUserGesture = false
    settings.loadWithOverviewMode = true
    settings.useWideViewPort = true
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    setBackgroundColor(Color.TRANSPARENT)
  }

  /**
   * Returning true cancels every navigation the page itself starts, such as link taps or script
   * redirects; loadUrl calls from the app are not routed here.
   */
  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
    return true
  }

  /**
   * KoralWebViewClient always passes 0 as requestCode. The creative's script runs only after the
   * widget page loads, and the view is shown and loading cleared inside the evaluation callback,
   * so a page that finishes with no creative stays hidden.
   */
  override fun onPageFinished(view: WebView?, url: String?, requestCode: Int) {
    pollCreative?.let {
      evaluateJavascript(it.creativeJS) {
        visibility = VISIBLE
        isLoading = false
      }
    }
  }

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?, requestCode: Int) {
  }

  override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
  }

  /**
   * Does nothing unless a story is bound. Otherwise hides the view, drops the story, range and
   * creative, and wipes cache including disk files, history and form data; isLoading,
   * isEventConsumed and eventListener keep their values.
   */
  fun reset() {
    if (storyId != null) {
      visibility = INVISIBLE
      storyId = null
      timeRange = null
      pollCreative = null
      this.clearCache(true)
      this.clearHistory()
      this.clearFormData()
    }
  }

  /**
   * Must come before loadPollCreative, which accepts only a creative whose storyId equals the one
   * set here.
   */
  fun setLoading(storyId: String, isLoading: Boolean) {
    this.storyId = storyId
    this.isLoading = isLoading
  }

  /**
   * Example: after setLoading("s1", true), a creative with storyId "s1" is stored and the widget
   * URL loads, while one with "s2" is dropped without notice. Before any setLoading both ids can
   * be null, so a creative without a storyId is accepted.
   */
  fun loadPollCreative(pollCreative: PollCreative) {
    if (this.storyId == pollCreative.storyId) {
      this.pollCreative = pollCreative
      this.timeRange = pollCreative.timeRange
      loadUrl(ConfigHelper.getCreativeWidgetUrl())
    }
  }

  companion object {
    /**
     * Returns the given context unchanged; each constructor passes its context through here to the
     * WebView superclass.
     */
    fun getContext(context: Context): Context {
      return context
    }
  }
}
