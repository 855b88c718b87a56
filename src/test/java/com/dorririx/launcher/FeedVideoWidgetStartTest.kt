package com.dorririx.launcher

import analytics.core.EventDao
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.media3.exoplayer.ExoPlayer
import com.google.android.material.tabs.TabLayout
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.lib_gating_api.MutableFeature
import com.melravo.playercore.adaptive.PlayerManagerImpl
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import playback.PlayerManager

/**
 * From the program's start: the feed tab's video post plays in its media widget
 * through playercore (PlayerControllerImpl, PlayerManagerImpl, PlayerFactory on media3) from the
 * video server, mutes and unmutes from the widget's mute icon, and pauses when the screen pauses.
 * The device has no Cronet engine (it is native): the player takes the program's own engine-less
 * path, chosen by its disableCronetForHls gate. With the perf-event gate on, the widget leaving
 * the screen hands its VideoPerfEventHandlerImpl to BuzzUiAnalytics, which stores a videoPerf event.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class FeedVideoWidgetStartTest {

    /** The player's local gate that turns Cronet off (as the feature-control screen sets it). */
    private fun noCronet(on: Boolean) = FeatureRegistriesComponentHolder.component.run {
        featureRegistry.setMutableFeature(gatingFeatures.disableCronetForHls.uniqueKey) { isEnabled = on }
    }
    /** The remote gate that turns the buzz perf events on (its remote boolean, as the config sets it). */
    private fun perfEvents(on: Boolean) {
        (FeatureRegistriesComponentHolder.component.gatingFeatures.isPerfEventEnable as MutableFeature).booleanValue = on
    }
    private val videoServer = MockWebServer()
    private var controller: ActivityController<RootActivity>? = null
    private val feed = ProfileServer { path ->
        if (!path.startsWith("/buzz/consumption/v1/feed")) null else """{"data":{"entries":[
            {"id":"w1","iid":"i1","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
              "title":"Street food tour","suggLabel":null,"vc":"12K","profile":null,"share":null,"rxn":null,"cta":null,
              "labelCta":null,"ad":null,"analytics":null,"commerce":null,"aspRatio":1.0,"commWorthy":false,
              "media":{"type":"video","ty":"video","iid":"m1","props":null,"playUrl":"http://127.0.0.1:${videoServer.port}/videos/clip.wav","seekMs":null,"thumbnail":null}}}],
            "header":null,"extras":null,"next":null},"gsc":"ok"}"""
    }

    @Test
    fun theFeedsVideoPostPlaysMutesAndPausesWithTheScreen() {
        videoServer.serveSilence(2000)
        // The player module's shared player (a Koin single) outlives a test in the shared sandbox
        GlobalContext.get().get<PlayerManager>().destroy()
        feed.start()
        goOnline()
        noCronet(true)
        perfEvents(true)
        // The clip has no picture, so the player's loading shimmer never ends: the device's
        // animations are off, or the paused looper would draw its frames forever.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        buzzFeedFlag().booleanValue = true
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().also { controller = it }.get()
        idle()
        val tab = HomeTabs.getTabPosition("feed")
        root.findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.getTabAt(tab)!!.select()
        idle()
        val fragment = screenOf(root, tab) as BuzzFragment
        // The feed's shared player (a single of the player module)
        val player = {
            val manager = fragment.scope.get<PlayerManager>() as PlayerManagerImpl
            PlayerManagerImpl::class.java.getDeclaredField("media3Player").apply { isAccessible = true }.get(manager) as ExoPlayer?
        }
        await { player()?.isPlaying == true }

        assertTrue(feed.paths.toString(), feed.paths.any { it.startsWith("/buzz/consumption/v1/feed") })
        assertEquals("/videos/clip.wav", videoServer.takeRequest(5, TimeUnit.SECONDS)?.path)
        assertTrue(player()!!.isPlaying)

        // The widget's mute icon flips the player's volume each tap
        val manager = fragment.scope.get<PlayerManager>() as PlayerManagerImpl
        val before = manager.mutedState().value
        val tapped = tapMute(fragment)
        await { manager.mutedState().value != before }
        assertEquals(tapped, !before, manager.mutedState().value)
        assertEquals(if (before) 1f else 0f, player()!!.volume)
        Thread.sleep(450) // the icon takes one tap each 400 ms
        tapMute(fragment)
        await { manager.mutedState().value == before }
        assertEquals(if (before) 0f else 1f, player()!!.volume)

        controller!!.pause()
        idle()
        assertFalse(player()!!.playWhenReady)

        // The screen closes and the widget leaves: its video perf event is stored with its url
        controller!!.stop().destroy()
        controller = null
        idle()
        val store = GlobalContext.get().get<EventDao>()
        var perf = emptyList<String>()
        await { perf = runBlocking { store.queryEvents("videoPerf").first() }.map { it.eventData }; perf.isNotEmpty() }
        assertTrue(perf.toString(), perf.any { "clip.wav" in it })
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Taps the mute icon: the clickable nearest the top end corner of the video widget. */
    private fun tapMute(fragment: BuzzFragment): String {
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        val nodes = composeRoot(fragment.requireView())!!.semanticsOwner.unmergedRootSemanticsNode.all()
        val widget = nodes.first { SemanticsActions.OnLongClick in it.config }.boundsInRoot
        val icon = widget.let { w -> nodes.filter { SemanticsActions.OnClick in it.config && it.boundsInRoot.width < w.width / 2 && w.contains(it.boundsInRoot.center) } }
            .minBy { (it.boundsInRoot.top - widget.top) + (widget.right - it.boundsInRoot.right) }
        icon.config[SemanticsActions.OnClick].action!!.invoke()
        return nodes.filter { SemanticsActions.OnClick in it.config }.map { it.boundsInRoot }.toString() + " tapped " + icon.boundsInRoot
    }

    @After
    fun tearDown() {
        closeScreen(controller)
        GlobalContext.get().get<PlayerManager>().destroy()
        noCronet(false)
        perfEvents(false)
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
        feed.close()
        videoServer.shutdown()
    }
}
