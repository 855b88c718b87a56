package com.dorririx.launcher

import android.os.Looper
import com.google.android.material.tabs.TabLayout
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.fragment.SeePostFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.libVideoPlayerApi.VideoPlayerView
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * From the program's start: a video post opened from its id (what a profile's story
 * card does, through the injector's NavigationHandler) shows SeePostFragment, whose VideoPlayerView
 * plays the post's video from the video server through libVideoPlayerImp (VideoPlayerDataBindingImp,
 * VideoPlayerManagerImp, CustomVideoPlayer on media3), and pauses it when the screen pauses.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class PostVideoPlaybackStartTest {

    private val videoServer = MockWebServer()
    private var controller: ActivityController<RootActivity>? = null
    private val server = ProfileServer { path ->
        if (path.startsWith("/v2/story/p-5")) {
            """{"gsc":"700","data":{"det":{"p-5":{"id":"p-5","ty":"st","video":"http://127.0.0.1:${videoServer.port}/videos/clip.wav"}}}}"""
        } else null
    }

    @Test
    fun aVideoPostPlaysAndPausesWithItsScreen() {
        videoServer.serveSilence(500)
        server.start()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().also { controller = it }.get()
        idle()

        val position = root.findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.selectedTabPosition
        InjectorComponentHolder.getAppComponent().getNavigationHandler().openEid(root, "p-5")
        // The post opens over the current tab's screen
        val screen = { screenOf(root, position) as? SeePostFragment }
        // The view holds its player once the post is bound (initView)
        val view = { screen()?.view?.findViewById<VideoPlayerView>(com.dorririx.homeImpl.R.id.videoPlayerView) }
        val player = { runCatching { view()?.binding?.playerView?.player }.getOrNull() }
        // The player's clock moves with the main looper's
        val end = System.currentTimeMillis() + 10_000
        while (player()?.isPlaying != true && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }

        assertTrue(server.paths.toString(), server.paths.any { it.startsWith("/v2/story/p-5") })
        assertEquals("/videos/clip.wav", videoServer.takeRequest(5, TimeUnit.SECONDS)?.path)
        assertTrue(player()!!.isPlaying)

        controller!!.pause()
        idle()
        assertFalse(player()!!.playWhenReady)
        assertFalse(player()!!.isPlaying)
        controller!!.stop().destroy()
        controller = null
    }

    @After
    fun tearDown() {
        closeScreen(controller)
        server.close()
        videoServer.shutdown()
        HomeTabs.clearTabNames()
    }
}
