package com.dorririx.launcher

import android.os.Looper
import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.platform.rsdk.abstraction.LiveFragmentProviderImpl
import com.dorririx.platform.rsdk.util.VibeDeeplinkMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import vibe.canvas.CanvasScreen

/**
 * Issue 8, job 5, from the program's start: a vibe link opened through the live screens' provider
 * (LiveFragmentProviderImpl, as the in-app web page's navigator hands it a link) opens the vibe
 * viewer's scopes (libVibeViewerImp's koinModules(), loaded with the program's vibe modules), and
 * VibeFragment on them shows the vibe's stream in a viewer canvas, played on the vibe's player,
 * and stops it when the screen stops.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class VibeViewerStartTest {

    @Test
    fun aVibeLinkShowsItsStreamInTheViewerCanvasAndStopsItWithTheScreen() {
        val (controller, _) = startOnFeedTab()
        val link = "https://www.dorririx.com/live/vibes/stream/v7.m3u8?source=web"
        val fragment = LiveFragmentProviderImpl().createFragment(VibeDeeplinkMode("v7", link, null), null) as VibeFragment
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

        val canvas = fragment.scope.get<CanvasScreen>().canvasList.canvasViewModelsFlow.value!!.single()
        val player = fragment.scope.get<HlsPlayer>()
        assertSame(player.view(), canvas.getView())
        assertTrue(generateSequence(player.view() as View) { it.parent as? View }.contains(fragment.requireView()))
        val exo = player.playerInstance() as ExoPlayer
        assertEquals("v7.m3u8", exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(exo.playWhenReady)

        closeScreen(controller)
        assertFalse(exo.playWhenReady)
        player.release()
    }
}
