/*
 * Drives a WebView-hosted widget. attachClient installs a WidgetWebViewClient wired to the
 * listener. show then prepares the view, loads the widget url with device dimensions appended, and
 * reports the widget as shown. A single widgetState field, starting at UNKNOWN, gates onShown so
 * repeated show calls notify the listener once until the state moves off SHOWN.
 */
package com.dorririx.platform.channels.widget

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.DisplayMetrics
import android.webkit.WebView
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.web.WebSettingsManager

class WebViewWidgetManager(private val context: Context,
                           private val widgetListener: WidgetListener): WidgetManager{

    private val tag = WebViewWidgetManager::class.java.simpleName
    private var widgetState: WidgetState = WidgetState.UNKNOWN

    override fun attachClient(webView: WebView) {
        webView.webViewClient = WidgetWebViewClient(context, widgetListener)
    }

    override fun show(webView: WebView, model: WebViewWidgetModel) {
        // A transparent background lets the host layout show through. The id and the "shown" event
        // go to WidgetWebViewClient before the page loads.
        webView.setBackgroundColor(Color.TRANSPARENT)
        WidgetWebViewClient.setWidgetId(model.id)
        WidgetWebViewClient.trackEvent("shown", model.url)
        WebSettingsManager.configureWebView(webView)
        WebSettingsManager.setSessionCookies(context)
        // Viewport is fixed at 56 by 56 here, so model.width and model.height do not reach the
        // url.
        val url = buildUrl(model.url, 56f, 56f)
        url?.let { webView.loadUrl(it) }
        markShown(webView)
    }

    override fun setWidgetState(state: WidgetState) {
        this.widgetState = state
    }

    // Appends the screen and viewport dimensions to the widget url as query parameters.
    fun buildUrl(url: String, webViewWidth: Float, webViewHeight: Float): String? {
        val builder = Uri.parse(url).buildUpon()
        // Metrics come from the application context and describe the whole display, not the
        // WebView. For example, a 1080x2340 screen at density 2.75 appends
        // screenHeight=2340&screenWidth=1080&density=2.75&viewportWidth=56.0&viewportHeight=56.0.
        val displayMetrics: DisplayMetrics = AppContextHolder.appContext.resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels
        val density = displayMetrics.density
        builder.appendQueryParameter("screenHeight", heightPixels.toString())
            .appendQueryParameter("screenWidth", widthPixels.toString())
            .appendQueryParameter("density", density.toString())
            .appendQueryParameter("viewportWidth", webViewWidth.toString())
            .appendQueryParameter("viewportHeight", webViewHeight.toString())
        return builder.build().toString()
    }

    fun markShown(webView: WebView) {
        // While already SHOWN a call does nothing. Only setWidgetState moving to DISMISSED or
        // UNKNOWN lets the next call notify again.
        if (widgetState != WidgetState.SHOWN) {
            setWidgetState(WidgetState.SHOWN)
            widgetListener.onShown()
        }
    }

    enum class WidgetState {
        SHOWN, DISMISSED, UNKNOWN
    }

    interface WidgetListener {
        fun onDismissed()
        fun onShown()
    }

}
