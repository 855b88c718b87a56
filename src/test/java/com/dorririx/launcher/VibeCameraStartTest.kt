package com.dorririx.launcher

import android.Manifest
import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.view.View
import app.story2.UserSession
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.creation.R
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.features.liveStream.VibeCameraFragment
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import vibe.canvas.CanvasScreen

/**
 * Issue 11 job 4, from the program's start: with the vibe camera flag on (set as the flag panel's
 * remote switch sets it; no app-init config names it), a signed-in host's story link opens
 * CreationActivity, and CameraFragment's live mode item (the creation settings' stream switch)
 * makes VibeCameraFragment, which shows the creator scope's canvas screen whose host canvas draws
 * the camera screen's render surface; leaving live mode gives the camera screen its surface back.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
class VibeCameraStartTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val vibeFlag get() =
        FeatureRegistriesComponentHolder.component.featureRegistry.getFeatureHolder().features["vibeCamera"] as MutableFeature

    private val server = ProfileServer { path ->
        if (path.startsWith("/v1/creation/getCreation")) {
            """{"data":{"params":{"vres":"720x1280"},"features":{"liveStream":{"enableStream":true}}}}"""
        } else null
    }
    private var home: ActivityController<*>? = null
    private var creation: ActivityController<CreationActivity>? = null

    @After
    fun tearDown() {
        vibeFlag.booleanValue = false
        closeScreen(creation)
        closeScreen(home)
        server.close()
        UserSession.getInstance().logout(app, false, false)
    }

    @Test
    fun theCamerasLiveModeShowsTheVibeCameraDrawingTheCameraSurface() {
        server.start().withBaseRemoteDataSource()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-7","username":"ravi"}"""), LoginUtils.LoginMode.phonelogin)
        vibeFlag.booleanValue = true
        home = startOnFeedTab().first
        idleUntil { CreationConfig.featureConfig.liveStreamConfig.enabled }
        while (shadowOf(app).nextStartedActivity != null) Unit
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "storyPosting/new"))
        var opened: Intent? = null
        idleUntil {
            opened = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == CreationActivity::class.java.name }
            opened != null
        }
        creation = Robolectric.buildActivity(CreationActivity::class.java, opened).setup()
        var camera: CameraFragment? = null
        idleUntil {
            camera = findScreen(creation!!.get().supportFragmentManager)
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
