package com.dorririx.banner_ads_impl

import android.app.Application
import android.webkit.WebView
import app.ads.AdConfigData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerAdImplTest {

    @Test
    fun renderLoadsTheAdPageWithItsJsBridge() {
        val webView = WebView(RuntimeEnvironment.getApplication())

        BannerAdImpl(analyticsManager = NoEvents).renderAdBanner(
            webView, AdConfigData(userWarmUpTime = null, adUrl = "https://ads.test/banner?slot=1")
        )
        ShadowLooper.idleMainLooper()

        val shadow = Shadows.shadowOf(webView)
        assertEquals("https://ads.test/banner?slot=1", shadow.lastLoadedUrl)
        assertNotNull(shadow.getJavascriptInterface("SVGlanceMesonInterface"))
    }

    private object NoEvents : analytics.core.EventDao {
        override suspend fun getStoreSize() = kotlinx.coroutines.flow.emptyFlow<Double>()
        override fun queryEvents(query: String) =
            kotlinx.coroutines.flow.emptyFlow<List<com.dorririx.analytics_api.data.events.AnalyticsEntity>>()
        override suspend fun trimEvents(eventLimit: Long) {}
        override fun removeByName(name: String?) {}
        override fun removeByQuery(query: String?) {}
        override fun insertEvent(baseEvent: com.dorririx.analytics_api.data.events.BaseEvent) {}
    }
}
