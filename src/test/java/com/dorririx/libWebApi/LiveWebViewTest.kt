package com.dorririx.libWebApi

import android.app.Application
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import androidx.collection.ArrayMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveWebViewTest {

    @Test
    fun loadWebUrlAppliesSettingsExtraParamsHeadersAndListeners() {
        val webView = LiveWebView(RuntimeEnvironment.getApplication())
        var pageFinished = 0
        webView.pageFinishedListener = { pageFinished++ }
        webView.setExtraParams(ArrayMap<String, Any>().apply { put("src", "home feed"); put("slot", 2) })

        webView.loadWebUrl(
            "https://web.example/live?id=7",
            mapOf("auth" to "tok"),
            LiveWebView.defaultConfig().copy(showLoader = false)
        )

        val shadow = shadowOf(webView)
        assertEquals("https://web.example/live?id=7&src=home%20feed&slot=2", shadow.lastLoadedUrl)
        assertEquals(mapOf("auth" to "tok"), shadow.lastAdditionalHttpHeaders)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.domStorageEnabled)
        assertFalse(webView.settings.allowFileAccess)
        shadow.webViewClient.onPageFinished(webView, shadow.lastLoadedUrl)
        assertEquals(1, pageFinished)
    }

    @Test
    fun aFailedPageLoadReachesTheErrorListener() {
        val webView = LiveWebView(RuntimeEnvironment.getApplication())
        var reported: WebResourceError? = null
        webView.errorListener = { reported = it }
        webView.loadWebUrl("https://web.example/live", emptyMap(), LiveWebView.defaultConfig().copy(showLoader = false))

        // The page's host cannot be found
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://web.example/live")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        shadowOf(webView).webViewClient.onReceivedError(webView, request, error)
        assertEquals(error, reported)
    }
}
