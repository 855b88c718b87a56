package com.dorririx.launcher

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import camerahost.CameraHost
import com.dorririx.creation.features.liveStream.VibeCameraFragment
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import vibe.canvas.CanvasScreen

/**
 * Issue 11 job 4, from the program's start (the manifest's application, which loads the vibe
 * modules): the vibe camera, as the camera screen makes it for a live story (newInstance), shows
 * the creator scope's canvas screen whose host canvas draws the camera screen's render surface.
 * The camera screen (CameraFragment) is not built yet; the test's host gives the render fragment
 * as it does (CameraHost.Callback).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class VibeCameraStartTest {

    class CameraHostFragment : Fragment(), CameraHost.Callback {
        val render = RenderFragment()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply {
                addView(FrameLayout(inflater.context).apply { id = 0x7f0a7001 })
                addView(FrameLayout(inflater.context).apply { id = 0x7f0a7002 })
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            childFragmentManager.beginTransaction().add(0x7f0a7001, render).commitNow()
            childFragmentManager.beginTransaction()
                .add(0x7f0a7002, VibeCameraFragment.newInstance("camera", "session-1", null)).commitNow()
        }

        override fun getRenderFragment() = render
        override fun getStoryObject() = throw UnsupportedOperationException()
        override fun getStoryInfo() = throw UnsupportedOperationException()
        override fun getMaxDuration() = 0L
        override fun getSceneCount() = 0
        override fun getSegmentCount() = 0
    }

    @Test
    fun theVibeCameraShowsTheCameraSurfaceThroughTheHostCanvas() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = CameraHostFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

        val camera = host.childFragmentManager.fragments.filterIsInstance<VibeCameraFragment>().single()
        val vibe = camera.childFragmentManager.fragments.single() as VibeFragment
        val creator = GlobalContext.get().get<VibeSingletonScope>().scope.get<VibeCreatorScope>().scope
        val hostCanvas = creator.get<CanvasScreen>().canvasList.canvasViewModelsFlow.value!!.single()
        assertEquals(-1, hostCanvas.getConfig().rtcId)
        // The render surface now stands in the vibe screen, drawn by the host canvas.
        val surface = host.render.requireView()
        assertTrue(generateSequence(surface) { it.parent as? View }.contains(vibe.requireView()))

        closeScreen(controller)
    }
}
