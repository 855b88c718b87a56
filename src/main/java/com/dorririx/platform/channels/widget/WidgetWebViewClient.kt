/*
 * Handles URL loads and errors for a widget WebView. URLs containing "dismiss-webview" or
 * "overlay-webview" are logged and sent into the app through their "open_url" query parameter, and
 * the WebView does not load them. Other URLs are logged as external redirects and left for the
 * WebView to load. A load error on the main frame, or one that arrives with no request, tells the
 * listener that the widget was dismissed. A widget id kept in the companion is added to logged
 * events whenever it is set.
 */
package com.dorririx.platform.channels.widget

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import collection.NotificationParams
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.platform.di.PlatformComponentHolder

class WidgetWebViewClient(private val context: Context, private val widgetListener: WebViewWidgetManager.WidgetListener): WebViewClient() {

    private val crashReportingManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().crashReportingManager()
    }

    companion object {
        /**
         * Held in the companion, so one value is shared by every instance, and the last call to
         * setWidgetId wins.
         */
        private var widgetId : String? = null

        fun getWidgetId() = widgetId
        fun setWidgetId(id: String?) {
            widgetId = id
        }

        /**
         * The "url" and "id" keys are only added when they are non-null, so an event can carry
         * just the action.
         */
        fun trackEvent(action: String, url: String?) {
            val params = NotificationParams<String, String>()
            params["action"] = action
            url?.let {
                params["url"] = it
            }
            widgetId?.let {
                params["id"] = it
            }


            DorririxTrackerWrapper.logEvent("home_widget", params)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // "!= false" is true for a true or a null isForMainFrame, so only errors on sub-resources
        // such as images or scripts leave the widget open.
        if (request?.isForMainFrame != false) {
            widgetListener?.onDismissed()
        }

    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // The platform's default version of this overload forwards the request's URL to the String
        // overload below, so the routing there applies to both.
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        super.shouldOverrideUrlLoading(view, url)
        if (url != null) {
            // The dismiss marker is checked first, so a URL holding both markers is logged as
            // "dismiss". Returning true stops the WebView from loading it.
            if (url.contains("dismiss-webview")) {
                trackEvent("dismiss", url)
                handleRedirectToApp(url)
                return true
            }

            if (url.contains("overlay-webview")) {
                trackEvent("internal_redirect", url)
                handleRedirectToApp(url)
                return true
            }
        }

        // A null url also reaches this line. It is logged without a "url" key, and false lets the
        // WebView load it.
        trackEvent("external_redirect", url)
        return false
    }

    // Opens the in-app destination passed in the "open_url" query parameter, if any.
    private fun handleRedirectToApp(url: String) {
        val u: Uri = Uri.parse(url)
        // Failures from the lookup or from handleUrl are caught and sent to crash reporting, so a
        // bad redirect does not break the WebView callback.
        try {
            u.getQueryParameter("open_url")?.let {
                val notificationHandler by lazy {
                    PlatformComponentHolder.componentFlow!!().notificationHandler()
                }
                notificationHandler.handleUrl(context, it, null, true)
            }
        }
        catch (e: Exception){
            crashReportingManager.logException(e)
        }
    }
}
