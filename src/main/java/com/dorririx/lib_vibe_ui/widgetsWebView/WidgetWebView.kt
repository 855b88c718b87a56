/*
 * A widget WebView that shows a page the user cannot interact with: no JavaScript bridges, a
 * transparent background, long clicks swallowed, no focus, no autofill and no scrolling. openUrl
 * applies the default settings with the database turned off through configure, then loads the
 * page. After that, sendDataEvent and sendProgress push values into the page by injecting calls to
 * page-level JavaScript functions.
 */
package com.dorririx.lib_vibe_ui.widgetsWebView

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.webkit.WebSettings
import androidx.collection.ArrayMap
import com.dorririx.libWebApi.LiveWebView
import com.dorririx.libWebApi.WebViewSettings

class WidgetWebView(context: Context) : LiveWebView(context) {

    companion object {
    }

    override fun addJavascriptInterfaces(jsBidgesMap: ArrayMap<String, Any>?) {
        // No JS bridges are registered for widgets
    }

    override fun defaultBackgroundColor() = Color.TRANSPARENT

    
    /**
     * Turns off interaction flags first, then applies settings, the hardware layer, the background
     * and fresh clients; openUrl calls this again for each load.
     */
    override fun configure(webViewSettings: WebViewSettings) {
        isLongClickable = false
        // Returning true marks the long click as consumed, so the WebView's default long-press
        // handling does not run.
        setOnLongClickListener { consumeLongClick(it) }
        isHapticFeedbackEnabled = false
        isFocusableInTouchMode = false
        isFocusable = false

        // importantForAutofill exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importantForAutofill = IMPORTANT_FOR_AUTOFILL_NO
        }
        
        val webSettings: WebSettings = settings
        applyWebSettings(webSettings, webViewSettings)

        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        setBackgroundColor(defaultBackgroundColor())
        setWebViewClient(LiveWebViewClient(context))
        setWebChromeClient(LiveWebChromeClient())
    }

    private fun consumeLongClick(v: View): Boolean {
        return true
    }


    /**
     * With overScrollBy, computeScroll and scrollTo all doing nothing, the content is not moved by
     * drags, flings or programmatic scrolls.
     */
    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean,
    ) = false

    override fun computeScroll() {}
    override fun scrollTo(x: Int, y: Int) {}

    /**
     * Loads [url] into this WebView with touch input disabled.
     */
    fun openUrl(url: String) {
        // Defaults with only the database disabled. configure runs again here, so
        // listeners, clients and flags are reapplied on every openUrl call.
        val siteUrlSettings = LiveWebView.getDefaultSettings().copy(
            databaseEnabled = false
        )
        configure(siteUrlSettings)
        touchEnabled = false
        loadUrl(url)
    }

    /**
     * The data arrives in the page as one quoted string, so `a"b` is sent as onDataEvent("a\"b").
     */
    fun sendDataEvent(data: String) {
        val escapedData = escapeQuotes(data)
        injectJavaScript(WebEventFormatter.formatDataEvent(escapedData), null)
    }

    /**
     * The Long is written as a bare number, so 42 becomes onProgress(42) and needs no escaping.
     */
    fun sendProgress(ts: Long) {
        injectJavaScript(WebEventFormatter.formatProgressEvent(ts), null)
    }

    /**
     * Builds the JavaScript event calls.
     */
    private object WebEventFormatter {
        fun formatDataEvent(data: String): String {
            return "onDataEvent($data)"
        }

        fun formatProgressEvent(percentage: Long): String {
            return "onProgress($percentage)"
        }
    }

    /**
     * The regex runs first so that the backslashes added by the later newline replacements are not
     * doubled. The separators U+2028 and U+2029 are escaped too, because they can end a line
     * inside JavaScript source. For example, it's becomes "it\'s".
     */
    private fun escapeQuotes(str: String): String {
        // Backslashes are escaped as well so the value stays one JS string literal
        val pattern = "[\\\\\"']".toRegex()
        return pattern.replace(str) { matchResult ->
            "\\${matchResult.value}"
        }.replace("\n", "\\n").replace("\r", "\\r")
            .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
            .let { "\"$it\"" }
    }

}
