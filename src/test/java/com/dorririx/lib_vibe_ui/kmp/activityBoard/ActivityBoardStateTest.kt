package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.common.di.quiet
import android.app.Application
import androidx.compose.ui.geometry.Offset
import cache.keys.CacheKeyProvider
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActivityBoardStateTest {

    @Test
    fun aPinchStopsAtTheMaxZoomAndAPanAtThatZoomIsReportedAsAPan() {
        val app = RuntimeEnvironment.getApplication()
        registriesFor(app)
        val urls = quiet<CacheKeyProvider> { if (it.returnType == String::class.java) "https://api.example/" else null }
        CommonComponentHolder.dependenciesProvider = {
            quiet<AppComponentDependencies> { if (it.name == "getCacheKeyProvider") urls else null }
        }
        val pinches = mutableListOf<Pair<Float, Float>>()
        val pans = mutableListOf<Offset>()
        val board = ActivityBoardState(
            width = 1080,
            height = 1920,
            onPinchZoom = { old, new -> pinches += old to new },
            onPanChange = { pans += it },
            needDefaultZoom = true,
        )

        // A far larger pinch than allowed lands on the board's max zoom.
        board.onTransformGesture(gestureZoom = 100f, pan = Offset.Zero, centroid = Offset(540f, 960f), animDuration = 0)
        assertEquals(listOf(ZoomLevelConverter.defaultZoom to ZoomLevelConverter.sixZoom), pinches)
        assertEquals(ZoomLevelConverter.sixZoom, board.scaleState.value.scale)

        // Pinching further at the max changes nothing, so the gesture counts as a pan.
        board.onTransformGesture(gestureZoom = 1.5f, pan = Offset(10f, 0f), centroid = Offset(540f, 960f), animDuration = 0)
        assertEquals(1, pinches.size)
        assertEquals(listOf(Offset(10f, 0f)), pans)
    }
}
