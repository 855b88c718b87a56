package com.dorririx.launcher

import android.os.Looper
import android.view.View
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.VibeCameraFragment
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vibe.canvas.CanvasScreen

/**
 * From the program's start: with the vibe camera flag on (set as the flag panel's
 * remote switch sets it; no app-init config names it), a signed-in host's story link opens
 * CreationActivity, and CameraFragment's live mode item (the creation settings' stream switch)
 * makes VibeCameraFragment, which shows the creator scope's canvas screen whose host canvas draws
 * the camera screen's render surface; leaving live mode gives the camera screen its surface back.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
class VibeCameraStartTest {

    private val vibeFlag get() =
        FeatureRegistriesComponentHolder.component.featureRegistry.getFeatureHolder().features["vibeCamera"] as MutableFeature

    private val server = ProfileServer { path ->
        if (path.startsWith("/v1/creation/getCreation")) {
            """{"data":{"params":{"vres":"720x1280"},"features":{"liveStream":{"enableStream":true}}}}"""
        } else null
    }
    private val screens = HostScreens(server)

    @After
    fun tearDown() {
        vibeFlag.booleanValue = false
        screens.close()
    }

    @Test
    fun theCamerasLiveModeShowsTheVibeCameraDrawingTheCameraSurface() {
        vibeFlag.booleanValue = true
        val creation = screens.openCreation { CreationConfig.featureConfig.liveStreamConfig.enabled }
        var camera: CameraFragment? = null
        idleUntil {
            camera = findScreen(creation.supportFragmentManager)
            camera?.view != null && camera!!.getRenderFragment().view != null
        }
        // The mode bar's third item, after photo and video, is live.
        camera!!.onModeSelected(2)
        val surface = camera!!.getRenderFragment().requireView()
        var vibe: VibeFragment? = null
        idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            vibe = findScreen<VibeCameraFragment>(camera!!.childFragmentManager)?.let { findScreen(it.childFragmentManager) }
            vibe?.view?.let { view -> generateSequence(surface) { it.parent as? View }.contains(view) } == true
        }

        val creator = GlobalContext.get().get<VibeSingletonScope>().scope.get<VibeCreatorScope>().scope
        val hostCanvas = creator.get<CanvasScreen>().canvasList.canvasViewModelsFlow.value!!.single()
        assertEquals(-1, hostCanvas.getConfig().rtcId)
        // The camera screen's render surface now stands in the vibe screen, drawn by the host canvas.
        assertTrue(generateSequence(surface) { it.parent as? View }.contains(vibe!!.requireView()))

        // Back on photo mode the camera screen has its surface again.
        camera!!.onModeSelected(0)
        val container = camera!!.requireView().findViewById<View>(R.id.renderfragment)
        idleUntil { surface.parent == container }
        assertEquals(container, surface.parent)
    }
}
