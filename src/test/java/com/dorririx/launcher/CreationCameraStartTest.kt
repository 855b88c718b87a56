package com.dorririx.launcher

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.homeImpl.creationConfig.CreationConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * From the program's start: the story link opens
 * CreationActivity through the creation bridge; it opens CameraFragment on the device camera
 * (Robolectric's); its toolbar's icons open the speeds and the timer, its Photo label switches to
 * photo mode, the flash icon turns the flash on, and its shutter adds a photo to the story within
 * the story's time (no "longer than a story" message); the toolbar's Next then leaves the camera
 * for the editor.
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
        val view = fragment.requireView()

        // Speeds and the timer are the video mode's tools.
        openTools(view)
        tapTool(view, R.string.camera_tool_speed)
        assertTrue(CreationConfig.sessionConfig.isSpeedSelectionViewOpen)
        tapTool(view, R.string.camera_tool_timer)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.timer_setting_panel)!!.visibility)

        touch(view.findViewById(R.id.mode_photo)!!)
        assertEquals(CameraMode.MODE_PHOTO, fragment.cameraMode)
        openTools(view)
        tapTool(view, R.string.camera_tool_flash)
        assertTrue(fragment.getStoryInfo().flashClicked)

        val shutter = view.findViewById<View>(R.id.record_button)!!
        assertTrue(shutter.isShown)
        touch(shutter)
        // With the flash on, the picture is taken 100 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        idleUntil { activity.getStoryObject().mTimeLine.getMediaItemCount() == 1 }
        assertEquals(1, activity.getStoryObject().mTimeLine.getMediaItemCount())
        assertFalse(ShadowToast.showedToast(app.getString(com.dorririx.common.R.string.story_time_exceed_error_message)))

        val next = view.findViewById<View>(R.id.preview_btn)!!
        assertTrue(next.isShown)
        next.performClick()
        val editorShown = { findScreen<CompositionFragment>(activity.supportFragmentManager)?.view != null }
        idleUntil(editorShown)
        assertTrue(editorShown())

        closeScreen(controller)
        closeScreen(feed)
    }

    /** Opens the toolbar's icon list, which the camera folds at each mode's start, with its fold button. */
    private fun openTools(view: View) {
        val fold = view.findViewById<View>(R.id.fold_list)!!
        assertTrue(fold.isShown)
        fold.performClick()
        idle()
    }

    /** Taps the icon of the camera's toolbar that reads [label]. */
    private fun tapTool(view: View, label: Int) {
        val icon = view.findViewById<RecyclerView>(R.id.icons_recycler_view)!!.children
            .first { it.findViewById<TextView>(R.id.icon_text)!!.text == app.getString(label) }.findViewById<View>(R.id.icon_image)!!
        assertTrue(icon.isShown)
        icon.performClick()
        idle()
    }
}
