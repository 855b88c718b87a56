/*
 * A WebView that rewrites each URL it loads through an injected BuzzHomeGateway when a Macro is
 * set, and can add query parameters and request headers. configure applies a WebViewSettings,
 * turns off long-press, haptics and autofill, and installs the inner client classes. Those clients
 * write shared state: progress and errors pass through observable properties to the public
 * listeners, and pageLoaded gates page focus. Set the macro through initialize or loadWithMacro
 * before loading, since loadWebUrl leaves it unchanged. Scripts run through injectJavaScript.
 */
package com.dorririx.libWebApi

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.collection.ArrayMap
import app.jsbridge2.JsBridgeModule
import app.jsbridge2.NativeKeyboardBridge
import macros.BuzzHomeGateway
import macros.Macro
import kotlin.properties.Delegates
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class LiveWebView : WebView, JavaScriptInjector, KoinComponent {


    private val tag = "LiveWebView"

    /**
     * Null means URLs load unchanged; set only by initialize.
     */
    private var macro: Macro? = null


    /**
     * Resolved lazily by Koin, and only touched by applyMacro when a macro is set.
     */
    private val macroReplacer: BuzzHomeGateway by inject()
    /**
     * False from each loadUrl until onPageFinished; focusWebPage uses it to decide whether to act
     * now or defer.
     */
    private var pageLoaded = false
    var overrideUrlLoadingCallback: String? = null
    var progressListener: ((Int) -> Unit)? = null
    var errorListener: ((WebResourceError?) -> Unit)? = null
    var pageFinishedListener: (() -> Unit)? = null
    var contentVisibleListener: (() -> Unit)? = null
    private var extraParams: ArrayMap<String, Any>? = null
    /**
     * Set when focus is requested before the page finishes; consumed once in onPageFinished.
     */
    private var focusPending = false
    private var focusAcquired = false
    open var thirdPartyCookiesEnabled = false

    /**
     * Inner, so its callbacks write this view's fields; a new instance is installed on every
     * configure call.
     */
    open inner class LiveWebViewClient(context: Context) : BaseWebViewClient(context) {
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            contentVisibleListener?.invoke()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Assigning the observable property fires errorListener with this error.
            errorResource = error
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Must be set before focusWebPage runs below; otherwise that call would just set
            // focusPending again instead of injecting onFocus().
            pageLoaded = true
            if (focusPending) {
                focusWebPage()
                focusPending = false
            }
            pageFinishedListener?.invoke()
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Posting runs the script on the view's thread, so callers on any thread can use it. The
     * script is wrapped in a JavaScript try/catch, so a page-side exception does not surface.
     * Exceptions from evaluateJavascript itself are caught and dropped.
     */
    override fun injectJavaScript(js: String, callback: ValueCallback<String>?) {
        this.post {
            try {
                evaluateJavascript("javascript:try{$js}catch(e){}", callback)
            } catch (e: Exception) {

            }
        }
    }

    companion object {

        /**
         * One instance shared by every LiveWebView; initialize falls back to it when no settings
         * are given.
         */
        private val defaults: WebViewSettings = WebViewSettings(
            javaScriptEnabled = true,
            allowFileAccess = false,
            allowContentAccess = true,
            domStorageEnabled = true,
            cacheMode = WebSettings.LOAD_DEFAULT,
            javaScriptCanOpenWindowsAutomatically = true,
            databaseEnabled = true,
            loadsImagesAutomatically = true,
            builtInZoomControls = true,
            displayZoomControls = false,
            thirdPartyCookies = false
        )

        fun getDefaultSettings() = defaults

        /**
         * The shared default settings, with the view's own loader on.
         */
        fun defaultConfig() = LiveWebConfig(webViewSettings = defaults, showLoader = true)
    }

    /**
     * Returns the URL unchanged when no macro is set, otherwise whatever macroReplacer.process
     * returns for it.
     */
    private fun applyMacro(urlToLoad: String): String {
        return macro?.let {
            macroReplacer.process(urlToLoad, it)
        } ?: urlToLoad
    }

    /**
     * When false, a listener consumes every touch, so the page receives none; setting true removes
     * that listener.
     */
    open var touchEnabled: Boolean = true
        set(value) {
            field = value
            if (value) {
                setOnTouchListener(null)
            } else {
                setOnTouchListener { _, _ ->
                    true
                }
            }
        }

    /**
     * An IllegalArgumentException from the normal dispatch is swallowed. The return value is
     * touchEnabled, not the result from super, so the event is reported as handled only while
     * touch is enabled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            super.dispatchTouchEvent(ev)
        } catch (e: IllegalArgumentException) {

        }
        return touchEnabled
    }

    /**
     * Every assignment, including those from LiveWebChromeClient, calls progressListener with the
     * new value, even if it is unchanged.
     */
    protected var currentProgress: Int by Delegates.observable(0) { _, _, newValue ->
        progressListener?.invoke(newValue)
    }

    private var errorResource: WebResourceError? by Delegates.observable<WebResourceError?>(null) { _, _, newValue ->
        errorListener?.invoke(newValue)
    }


    open inner class LiveWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            currentProgress = newProgress
        }
    }


    /**
     * A no-op when there is no back history; goForward below follows the same rule.
     */
    override fun goBack() {

        if (!this.canGoBack())
            return
        super.goBack()
    }

    override fun goForward() {

        if (!this.canGoForward())
            return
        super.goForward()
    }

    /**
     * A null map does nothing. A NativeKeyboardBridge is attached to this view before it is
     * exposed, and each key becomes the name the page uses to reach its object.
     */
    open fun addJavascriptInterfaces(jsBidgesMap: ArrayMap<String, Any>?) {
        jsBidgesMap?.forEach { (key, value) ->
            if (value is NativeKeyboardBridge) {
                value.attachToWebView(this)
            }
            addJavascriptInterface(value, key)
        }
    }

    /**
     * Null is ignored; the page sees the bridge under the name from getName().
     */
    open fun addJsBridge(jsBridge: JsBridgeModule?) {
        if (jsBridge == null) return
        this.addJavascriptInterface(jsBridge, jsBridge.getName())
    }

    /**
     * The ad bridge is exposed to the page like any other bridge, under its own name.
     */
    open fun addAdJsBridge(adJsBridge: JsBridgeModule?) {
        addJsBridge(adJsBridge)
    }

    /**
     * Kept for the next loadWebUrl, which adds each entry to the page URL as a query parameter;
     * null clears them.
     */
    open fun setExtraParams(params: ArrayMap<String, Any>?) {
        extraParams = params
    }

    /**
     * Applies the config's settings, then loads url with the extra params and the given request
     * headers.
     */
    open fun loadWebUrl(url: String, headers: Map<String, String>?, config: LiveWebConfig) {
        // Runs on every call, so settings are reapplied and both clients are replaced before each
        // load.
        configure(config.webViewSettings)
        // Empty or null params leave url as is. For example, "/page?a=1" with params {b=2} becomes
        // "/page?a=1&b=2", and values are turned into strings with toString().
        val urlToLoad = extraParams?.takeIf { it.isNotEmpty() }?.let { params ->
            Uri.parse(url).buildUpon().apply {
                params.forEach { (key, value) -> appendQueryParameter(key, value.toString()) }
            }.build().toString()
        } ?: url
        // Null or empty headers use the single-argument overload; otherwise the headers are copied
        // into the mutable map that the WebView overload takes.
        if (headers.isNullOrEmpty()) {
            loadUrl(urlToLoad)
        } else {
            loadUrl(urlToLoad, headers.toMutableMap())
        }
    }

    override fun loadUrl(url: String) {
        // Both loadUrl overloads apply the macro and reset pageLoaded, so focus requested during
        // this load waits for its onPageFinished.
        val urlToLoad = applyMacro(url)

        pageLoaded = false
        super.loadUrl(urlToLoad)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        val urlToLoad = applyMacro(url)

        pageLoaded = false
        super.loadUrl(urlToLoad, additionalHttpHeaders)
    }

    open fun defaultBackgroundColor(): Int = Color.WHITE

    protected open fun configure(webViewSettings: WebViewSettings) {
        isLongClickable = false
        setOnLongClickListener {
            true
        }

        isHapticFeedbackEnabled = false

        isFocusableInTouchMode = true
        isFocusable = true

        // The autofill flag exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importantForAutofill = IMPORTANT_FOR_AUTOFILL_NO
        }

        val myWebSettings = settings
        applyWebSettings(myWebSettings, webViewSettings)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        setBackgroundColor(defaultBackgroundColor())
        // Fresh client instances on each call, tied to this view's listeners and state.
        webViewClient = LiveWebViewClient(context)
        webChromeClient = LiveWebChromeClient()
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // When the superclass gives no connection, null is returned and outAttrs is left
        // untouched.
        val result = super.onCreateInputConnection(outAttrs) ?: return null
        // Ask the keyboard not to learn from what is typed here
        outAttrs.imeOptions = outAttrs.imeOptions or 16777216
        return result
    }

    open fun applyWebSettings(webSettings: WebSettings, webViewSettings: WebViewSettings) {
        webSettings.apply {
            allowFileAccess = webViewSettings.allowFileAccess
            allowContentAccess = webViewSettings.allowContentAccess
            javaScriptEnabled = webViewSettings.javaScriptEnabled
            domStorageEnabled = webViewSettings.domStorageEnabled
            cacheMode = webViewSettings.cacheMode
            javaScriptCanOpenWindowsAutomatically =
                webViewSettings.javaScriptCanOpenWindowsAutomatically
            this.setDatabaseEnabled(webViewSettings.databaseEnabled)
            this.loadsImagesAutomatically = webViewSettings.loadsImagesAutomatically
            // The layout algorithm is always NORMAL, whatever the settings hold.
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            this.builtInZoomControls = webViewSettings.builtInZoomControls
            this.displayZoomControls = webViewSettings.displayZoomControls
        }
    }

    /**
     * Null settings fall back to the shared defaults.
     */
    open fun initialize(macro: Macro, webViewSettings: WebViewSettings?) {
        this.macro = macro
        configure(webViewSettings ?: getDefaultSettings())
    }


    open fun loadWithMacro(url: String, macro: Macro, webViewSettings: WebViewSettings?) {
        // Runs first, so the macro is set and the clients are installed before loadUrl rewrites
        // and loads the URL.
        initialize(macro, webViewSettings)
        loadUrl(url)
    }

    /**
     * Once the page has loaded, calls the page's onFocus() and marks focus acquired. Otherwise the
     * request is deferred to onPageFinished.
     */
    open fun focusWebPage() {
        if (this.pageLoaded) {
            injectJavaScript("onFocus()")
            acquireFocus()
        } else {
            focusPending = true
        }
    }

    fun acquireFocus() {
        focusAcquired = true
    }


    open val webView: LiveWebView
        get() = this

}
