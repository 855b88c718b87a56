package com.dorririx.creation.util.cameraFragmentHelpers

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dorririx.creation.models.StoryObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordIconTouchListenerTest {

    private class Camera(var captures: Int, var canAdd: Boolean = false, var mode: CameraMode = CameraMode.MODE_PHOTO) :
        CameraFragmentActionsListener {
        val heard = mutableListOf<String>()
        val item = StoryObject.CameraMediaItem()
        override fun getCameraMode() = mode
        override fun getCaptureCount() = captures
        override fun getCurrentMediaItem() = item
        override fun onCountdownStart() { heard += "countdownStart" }
        override fun onCountdownTick(millisUntilFinished: Long) {}
        override fun onCountdownCancel() { heard += "countdownCancel" }
        override fun onCountdownReset() { heard += "countdownReset" }
        override fun canStartCountdown() = true
        override fun getCountdownDuration() = 3000L
        override fun takePhoto() { heard += "photo" }
        override fun requestCapture() { heard += "request" }
        override fun canAddCapture() = canAdd
        override fun finishCapture() { heard += "finish" }
        override fun toggleRecording() { heard += "toggle" }
        override fun setZoom(zoom: Float) {}
    }

    private fun listener(camera: Camera, allowVideo: Boolean = true) =
        RecordIconTouchListener(RuntimeEnvironment.getApplication(), 8, allowVideo, camera)

    @Test
    fun aPhotoIsTakenOnlyBeforeTheFirstCaptureAndRecordingOnlyWhereVideoIsAllowed() {
        val first = Camera(captures = 0)
        listener(first).takePhoto()
        assertEquals(listOf("photo"), first.heard)
        assertTrue(first.item.tapped)

        val second = Camera(captures = 1)
        listener(second).takePhoto()
        assertEquals(emptyList<String>(), second.heard)
        assertFalse(second.item.tapped)

        val noVideo = Camera(captures = 0)
        listener(noVideo, allowVideo = false).toggleRecording()
        assertEquals(emptyList<String>(), noVideo.heard)
        listener(noVideo).toggleRecording()
        assertEquals(listOf("toggle"), noVideo.heard)
        assertTrue(noVideo.item.held)
    }

    @Test
    fun aCaptureRequestContinuesOneCaptureLaterAndFinishesTwoOnlyWhenNoneMayBeAdded() {
        val none = Camera(captures = 0)
        assertFalse(listener(none).requestCapture())
        assertEquals(emptyList<String>(), none.heard)

        val one = Camera(captures = 1)
        assertTrue(listener(one).requestCapture())
        assertEquals(emptyList<String>(), one.heard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(listOf("request"), one.heard)

        val full = Camera(captures = 2, canAdd = false)
        assertTrue(listener(full).requestCapture())
        assertEquals(listOf("finish"), full.heard)

        val open = Camera(captures = 2, canAdd = true)
        assertTrue(listener(open).requestCapture())
        assertEquals(listOf("request"), open.heard)
    }

    @Test
    fun aTapInTimerModeStartsTheCountdownAndASecondTapCancelsAndResetsIt() {
        val camera = Camera(captures = 0, mode = CameraMode.MODE_TIMER)
        val touch = listener(camera)
        val icon = View(RuntimeEnvironment.getApplication())
        fun tap() {
            val down = SystemClock.uptimeMillis()
            touch.onTouch(icon, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            touch.onTouch(icon, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 0f, 0f, 0))
        }
        tap()
        assertEquals(listOf("countdownStart"), camera.heard)
        tap()
        assertEquals(listOf("countdownStart", "countdownCancel", "countdownReset"), camera.heard)
    }
}
