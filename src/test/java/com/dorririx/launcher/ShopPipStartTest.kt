package com.dorririx.launcher

import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.media3.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.model.HlsVideoFragmentArgs
import com.dorririx.homeImpl.shop.CommerceWebFragment
import com.dorririx.homeImpl.shop.HlsVideoFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.lib_gating_api.MutableFeature
import fullscreen.FullScreenRedirectFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * From the program's start (as DeepLinkEntryTest): with picture-in-picture on, a
 * shop link that names a live stream opens the commerce web page (CommerceWebFragment) with the
 * stream's floating player (HlsVideoFragment), and a tap on that player follows its link.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ShopPipStartTest {

    private val pip get() = FeatureRegistriesComponentHolder.component.liveFeatureGates.pipEnabled as MutableFeature

    @After
    fun reset() {
        pip.booleanValue = false
        HomeTabs.clearTabNames()
    }

    @Test
    fun aShopLinkWithAStreamShowsItsFloatingPlayerWhichFollowsItsLinkWhenTapped() {
        pip.booleanValue = true
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        val position = root.findViewById<TabLayout>(R.id.tab_layout)!!.selectedTabPosition
        val stream = "https://live.example/deal/master.m3u8"
        val next = UrlConfig.baseUrl + "custom/deal-77"
        val link = UrlConfig.baseUrl + "shop-profile/s-5?live_url=" + Uri.encode(stream) + "&pip_deeplink=" + Uri.encode(next)
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(link))
        val player = { (screenOf(root, position) as? CommerceWebFragment)?.childFragmentManager?.findFragmentByTag("HlsVideoFragment") as HlsVideoFragment? }
        idleUntil { player()?.view != null }

        assertEquals(stream, player()!!.requireArguments().getParcelable<HlsVideoFragmentArgs>("args")!!.url)
        assertEquals(View.VISIBLE, player()!!.requireView().findViewById<View>(R.id.player_view)!!.visibility)
        assertNotNull(player()!!.requireView().findViewById<PlayerView>(R.id.player_view)!!.player)
        val box = player()!!.requireView().findViewById<View>(R.id.drag_container)!!
        val time = SystemClock.uptimeMillis()
        box.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        box.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idleUntil { (screenOf(root, position) as? FullScreenRedirectFragment)?.arguments?.getString("url") == next }

        assertEquals(next, (screenOf(root, position) as FullScreenRedirectFragment).requireArguments().getString("url"))
        root.finish()
    }
}
