package com.dorririx.bannerads_api

import android.app.Application
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsViewTest {

    @Test
    fun bannerAndMidRollViewsHostTheirAdWebViews() {
        val context = RuntimeEnvironment.getApplication()
        val banner = BannerAdsView(context)
        val midRoll = MidRollAdsView(context, null)

        val bannerWebView = banner.getBannerAdContainer()
        assertSame(banner, bannerWebView.parent)
        assertEquals(Color.TRANSPARENT, Shadows.shadowOf(bannerWebView).backgroundColor)
        assertSame(midRoll, midRoll.getMidRollAdContainer().parent)
        assertEquals(R.id.mid_roll_ad_view, midRoll.getMidRollAdContainer().id)
    }
}
