package com.dorririx.launcher

import android.view.View
import com.dorririx.creation.R
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.homeImpl.creationConfig.CreationConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Issue 10 job 2 and issue 46 jobs 1-2, from the program's start: the story link opens
 * CreationActivity through the creation bridge; it opens CameraFragment on the device camera
 * (Robolectric's), which switches to photo mode, turns the flash on, opens the speeds and the
 * timer, and adds a photo to the story within the story's time (no "longer than a story"
 * message); the toolbar's Next then leaves the camera for the editor.
 * The activity's package is instrumented so its System.loadLibrary("graphicNative") is a no-op.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
class CreationCameraStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theCameraTakesAPhotoWithItsTools() {
        grantCameraPermissions()
        val (feed, controller, fragment) = cameraFromStoryLink()
        val activity = controller.get()

        fragment.onModeSelected(0)
        idle()
        assertEquals(CameraMode.MODE_PHOTO, fragment.cameraMode)

        fragment.onIconClick("flash", true)
        fragment.onIconClick("speed", true)
        assertTrue(fragment.getStoryInfo().flashClicked)
        assertTrue(CreationConfig.sessionConfig.isSpeedSelectionViewOpen)
        fragment.onIconClick("timer", true)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.timer_setting_panel)!!.visibility)

        fragment.takePhoto()
        idleUntil { activity.getStoryObject().mTimeLine.getMediaItemCount() == 1 }
        assertEquals(1, activity.getStoryObject().mTimeLine.getMediaItemCount())
        assertFalse(ShadowToast.showedToast(app.getString(com.dorririx.common.R.string.story_time_exceed_error_message)))

        val next = fragment.requireView().findViewById<View>(R.id.preview_btn)!!
        assertTrue(next.isShown)
        next.performClick()
        val editorShown = { findScreen<CompositionFragment>(activity.supportFragmentManager)?.view != null }
        idleUntil(editorShown)
        assertTrue(editorShown())

        closeScreen(controller)
        closeScreen(feed)
    }
}
