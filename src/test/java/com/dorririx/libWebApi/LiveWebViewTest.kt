package com.dorririx.libWebApi

import android.app.Application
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
}
