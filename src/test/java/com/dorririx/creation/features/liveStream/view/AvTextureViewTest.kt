package com.dorririx.creation.features.liveStream.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import com.dorririx.creation.R
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.views.AVPlayerOptionsCustomFrameView
import com.dorririx.creation.views.AvPlayerOverlayData
import com.dorririx.creation.views.PlayPauseIconAlignmentMode
import com.dorririx.creation.views.PlaybackState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import overlay.OverlayState
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AvTextureViewTest {

    @Test
    fun theHostsAvControlsShowOnlyWhileMediaPlaysAndReportEachTap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tile = AvTextureView(activity)
        val heard = mutableListOf<AvPlayerOverlayData>()
        tile.setAVUIObserver { heard += it }
        activity.setContentView(tile)
        val controls = tile.getChildAt(0) as AVPlayerOptionsCustomFrameView
        assertEquals(View.GONE, controls.visibility)

        tile.onMediaChanged(AVMediaListItem("1", "thumb", "VIDEO", "https://media/1.mp4", "720x1280", 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, controls.visibility)

        val playPause = controls.requireViewById<View>(R.id.ivPlayPause)
        playPause.performClick()
        playPause.performClick()
        assertEquals(listOf(PlaybackState.PLAYING, PlaybackState.PAUSED), heard.map { it.playbackState })

        // A state bound from the stream (the overlay) is heard by nobody; the next tap goes on from it.
        tile.bindOverlay(OverlayState(AvPlayerOverlayData(PlayPauseIconAlignmentMode.ONLY_MEDIA, PlaybackState.PLAYING, false), null))
        assertEquals(2, heard.size)
        playPause.performClick()
        assertEquals(AvPlayerOverlayData(PlayPauseIconAlignmentMode.ONLY_MEDIA, PlaybackState.PAUSED, false), heard.last())

        tile.onMediaChanged(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, controls.visibility)
    }
}
