package com.dorririx.launcher

import adsapi.MidRollAdsListener
import android.net.Uri
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdConfigData
import banner.ads.BannerAdBottomSheet
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.bannerads_api.BannerAdsView
import com.dorririx.bannerads_api.MidRollAdsView
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import velmetro.BannerBridge

/**
 * Through the program's own banner service: the live pages that host the web
 * banner are not built yet, so the test stands where they do: it asks the started program for the
 * banner ads service (PlatformComponentHolder, set up by Injector), renders the configured ad
 * page into a BannerAdsView, and acts as that page through its JS bridge (Robolectric's WebView
 * runs no script): a loaded ad shows, its link opens in the ad sheet and is handed back to the
 * page, a closed ad hides, and the ad's opportunity is stored as an analytics event. The mid-roll
 * service, asked for as the recorded live page asks (midRollAdsApi), does the same for its view and
 * tells the page's listener that the ad loaded and ended.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class BannerAdStartTest {

    private val liveServer = ProfileServer { path ->
        if (path == "/live/consumption/v2/stream/s1") {
            streamPage(""","livePlayUrl":"https://play/s1.m3u8","isBannerAdsEnabled":true""")
        } else null
    }

    @After
    fun tearDown() {
        applyInitConfig("""{"data":{"features":[{"ty":"bannerAds","enable":false}]}}""")
        closeLive(liveServer)
    }

    /**
     * From the program's start: with banner ads on in the app-init answer, a
     * stream marked for them opens on the live page, whose banner loads the ad page the answer
     * names (on the local server).
     */
    @Test
    fun aStreamMarkedForBannerAdsLoadsTheAppInitAnswersAdPage() {
        liveServer.start().withBaseRemoteDataSource()
        val adUrl = liveServer.url("/ads/banner?slot=live")
        applyInitConfig("""{"data":{"features":[{"ty":"bannerAds","enable":true,"data":{"adUrl":"$adUrl","userWarmUpTime":0}}]}}""")
        signIn()
        val screen = openLiveLink()
        val root: RootActivity = screen.get()
        var banner: WebView? = null
        idleUntil {
            banner = shown(root.supportFragmentManager).filterIsInstance<LivePageFragment>().firstOrNull()?.view
                ?.let { views(it) }?.filterIsInstance<BannerAdsView>()?.firstOrNull()?.getBannerAdContainer()
            banner?.let { shadowOf(it).lastLoadedUrl } != null
        }
        assertEquals(adUrl, shadowOf(banner!!).lastLoadedUrl)
        closeScreen(screen)
    }

    @Test
    fun aLoadedBannerShowsAndItsLinkOpensInTheAdSheet() = runBlocking {
        goOnline()
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val adsView = BannerAdsView(screen.get())
        screen.get().setContentView(adsView)
        val ads = PlatformComponentHolder.componentFlow!!().bannerAdsApi()

        ads.renderAdBanner(adsView.getBannerAdContainer(), AdConfigData(userWarmUpTime = 0, adUrl = "https://ads.test/banner?slot=live"))
        idle()
        val web = shadowOf(adsView.getBannerAdContainer())
        assertEquals("https://ads.test/banner?slot=live", web.lastLoadedUrl)

        val page = web.getJavascriptInterface("SVGlanceMesonInterface") as BannerBridge
        page.setOverrideUrlLoadingCallback("onAdLink")
        page.onBannerLoad("true", "top")
        idleUntil { ads.bannerAdsFlow.value == true }
        assertEquals(true, ads.bannerAdsFlow.value)

        val opened = web.webViewClient.shouldOverrideUrlLoading(adsView.getBannerAdContainer(), link("https://shop.test/offer/kid's-shoes"))
        idle()
        assertTrue(opened)
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("BannerAdBottomSheetFragment") is BannerAdBottomSheet)
        assertEquals("""javascript:try{onAdLink("https:\/\/shop.test\/offer\/kid's-shoes")}catch(e){}""", web.lastEvaluatedJavascript)

        page.onBannerClose()
        idleUntil { ads.bannerAdsFlow.value == false }
        assertEquals(false, ads.bannerAdsFlow.value)

        val stored = withTimeout(10_000) {
            AnalyticsComponentHolder.analyticsComponent.analyticsManager.queryEvents("ad_opportunity").first { it.isNotEmpty() }
        }
        assertTrue(stored.toString(), stored.isNotEmpty())
        closeScreen(screen)
    }

    @Test
    fun aLoadedMidRollShowsAndItsEndReachesThePage() = runBlocking {
        goOnline()
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val adsView = MidRollAdsView(screen.get(), null)
        screen.get().setContentView(adsView)
        // Hidden until its ad shows, as the page lays it out
        adsView.visibility = View.GONE
        val heard = mutableListOf<String>()
        val listener = object : MidRollAdsListener {
            override fun onAdLoaded(isAdLoaded: Boolean) { heard += "loaded:$isAdLoaded" }
            override fun onAdFinished() { heard += "finished" }
        }
        val midRoll = PlatformComponentHolder.componentFlow!!().midRollAdsApi()

        midRoll.show(adsView, AdConfigData(midRollUserWarmUpTime = 0, midRollAdUrl = "https://ads.test/midroll?slot=replay"),
            listener, ArrayMap<String, String>().apply { put("stream_id", "s-42") }, "recorded_live")
        idle()
        val web = shadowOf(adsView.getMidRollAdContainer())
        assertEquals("https://ads.test/midroll?slot=replay", web.lastLoadedUrl)

        val page = web.getJavascriptInterface("SVGlanceMesonInterface") as BannerBridge
        page.onBannerLoad("true", "top")
        idleUntil { adsView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, adsView.visibility)
        assertEquals(listOf("loaded:true"), heard)

        page.onBannerClose()
        idleUntil { adsView.visibility == View.GONE }
        assertEquals(View.GONE, adsView.visibility)
        assertEquals(listOf("loaded:true", "finished"), heard)

        val started = withTimeout(10_000) {
            AnalyticsComponentHolder.analyticsComponent.analyticsManager.queryEvents("ad_started").first { it.isNotEmpty() }
        }
        assertTrue(started.toString(), started.isNotEmpty())
        closeScreen(screen)
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun link(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    fun aClosedMidRollLoadsItsNextAd() {
        goOnline()
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val adsView = MidRollAdsView(screen.get(), null)
        screen.get().setContentView(adsView)
        val midRoll = PlatformComponentHolder.componentFlow!!().midRollAdsApi()
        midRoll.show(adsView, AdConfigData(midRollUserWarmUpTime = 0, midRollAdUrl = "https://ads.test/midroll?slot=replay"),
            null, ArrayMap(), "recorded_live")
        idle()
        val web = shadowOf(adsView.getMidRollAdContainer())
        val first = web.getJavascriptInterface("SVGlanceMesonInterface") as BannerBridge

        first.onBannerClose()
        idleUntil { web.getJavascriptInterface("SVGlanceMesonInterface") !== first }

        assertNotSame(first, web.getJavascriptInterface("SVGlanceMesonInterface"))
        closeScreen(screen)
    }
}
