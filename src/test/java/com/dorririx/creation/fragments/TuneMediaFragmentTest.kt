package com.dorririx.creation.fragments

import com.dorririx.libBaseUi.startBaseFragmentKoin
import android.app.AlertDialog
import android.app.Application
import android.os.Looper
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import com.dorririx.creation.R
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment
import com.dorririx.creation.graphics.sceneproperties.SceneTune
import com.dorririx.creation.graphics.scenes.AudioSceneDataType
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.graphics.scenes.ScenePropertiesInterface
import com.dorririx.lib_common.di.resourcesFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TuneMediaFragmentTest {

    /** The scene the tool tunes: the render fragment's scene properties over a description starting at [start]. */
    private fun scene(start: SceneTune): ScenePropertiesInterface {
        val render = RenderFragment()
        render.sceneDescription = SceneDescription(null, SceneAdjustment(start.copyWith()))
        return render.sceneProperties
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        resourcesFor(app)
        startBaseFragmentKoin()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun open(scene: ScenePropertiesInterface, start: SceneAdjustment, reported: MutableList<SceneAdjustment>): TuneMediaFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TuneMediaFragment.newInstance(start, scene) { reported += it }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment)
            .addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun barsTuneTheSceneAndResetPutsThemBackToTheMiddle() {
        val scene = scene(SceneTune())
        val fragment = open(scene, SceneAdjustment(SceneTune(0.2f, 0.3f, 0.8f)), mutableListOf())
        // the starting values reach the scene through the bars
        assertEquals(0.8f, scene.getProperty<Float>(AudioSceneDataType.BRIGHTNESS))
        assertEquals(0.2f, scene.getProperty<Float>(AudioSceneDataType.SATURATION))

        fragment.requireView().findViewById<SeekBar>(R.id.brightness_seek_bar)!!.progress = 10
        assertEquals(0.1f, scene.getProperty<Float>(AudioSceneDataType.BRIGHTNESS))

        fragment.requireView().findViewById<android.view.View>(R.id.reset)!!.performClick()
        assertEquals(0.5f, scene.getProperty<Float>(AudioSceneDataType.BRIGHTNESS))
        assertEquals(0.5f, scene.getProperty<Float>(AudioSceneDataType.CONTRAST))
        assertEquals(0.5f, scene.getProperty<Float>(AudioSceneDataType.SATURATION))
    }

    @Test
    fun backAfterAChangeAsksBeforeDiscardingAndBackWithoutOneReportsTheStart() {
        val start = SceneAdjustment(SceneTune(0.5f, 0.5f, 0.5f))
        val reported = mutableListOf<SceneAdjustment>()
        val scene = scene(SceneTune())
        val fragment = open(scene, start, reported)

        assertTrue(fragment.onBackPressed())
        assertEquals(listOf(start), reported)

        fragment.requireView().findViewById<SeekBar>(R.id.contrast_seek_bar)!!.progress = 70
        assertFalse(fragment.onBackPressed())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(1, reported.size)
    }
}
