/*
 * Turns touches on the record icon into camera actions, with behaviour chosen by the current
 * camera mode. Each touch first refreshes the inner gesture listener's idle flag and mode from the
 * screen's listener. It then handles drag-to-zoom and release itself before handing the event to a
 * GestureDetector, whose tap and long-press callbacks go to one per-mode handler. Handlers call
 * back through the CameraActionsListener that the outer class implements, which mostly forwards to
 * the CameraFragmentActionsListener but gates photos, recording and capture requests by the
 * current capture count. Timer and duet modes each own a countdown timer whose tick, cancel and
 * finish events reach the screen through the same path.
 */
package com.dorririx.creation.util.cameraFragmentHelpers

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.core.util.CountDownTimer2
import contextutils.ContextThemeUtils
import logging.AppLogger
import kotlin.math.sqrt

class RecordIconTouchListener(context: Context, private val numCapturesAllowed: Int, private val allowCaptureVideo: Boolean, private val cameraFragmentActionsListener: CameraFragmentActionsListener) : View.OnTouchListener, CameraActionsListener {
    /**
     * Built on first use, with this object as its CameraActionsListener, so handler actions come
     * back through the gating methods below.
     */
    private val gestureListener: RecordIconGestureListener by lazy(LazyThreadSafetyMode.NONE) {
        RecordIconGestureListener(this)
    }

    /**
     * Recognises taps and long presses for gestureListener, using a themed wrapper of the
     * constructor context.
     */
    private val gestureDetector: GestureDetector by lazy(LazyThreadSafetyMode.NONE) {
        GestureDetector(ContextThemeUtils.themedContext(context), gestureListener)
    }

    /**
     * Euclidean distance of a touch from the view centre in view-local coordinates; for example, a
     * 200 by 200 view touched at (250, 100) gives 150.
     */
    private fun distanceFromCenter(x: Float, y: Float, view: View): Float {
        val xDist = x - view.measuredWidth / 2.0f
        val yDist = y - view.measuredHeight / 2.0f
        return sqrt(xDist * xDist + yDist * yDist)
    }

    /** Whether a take is running, as the camera screen last set it. */
    var isRecording = false

    override fun onCountdownStart() {
        cameraFragmentActionsListener.onCountdownStart()
    }

    override fun onCountdownTick(millisUntilFinished: Long) {
        cameraFragmentActionsListener.onCountdownTick(millisUntilFinished)
    }

    override fun onCountdownCancel() {
        cameraFragmentActionsListener.onCountdownCancel()
    }

    override fun canStartCountdown(): Boolean = cameraFragmentActionsListener.canStartCountdown()

    /**
     * A photo is taken only while no capture exists yet, and the current media item, if any, is
     * flagged as tapped first.
     */
    override fun takePhoto() {
        if (cameraFragmentActionsListener.getCaptureCount() < 1) {
            cameraFragmentActionsListener.getCurrentMediaItem()?.tapped = true
            cameraFragmentActionsListener.takePhoto()
        }
    }

    /**
     * Returns whether the request was handled here, and the timer handlers start a countdown only
     * when this is false, so with one or two captures a tap acts on captures instead. With one
     * capture the request is deferred by 300 through MainThreadRunner; with two it adds another
     * capture if allowed, else finishes.
     */
    override fun requestCapture(): Boolean = when (cameraFragmentActionsListener.getCaptureCount()) {
        1 -> {
            MainThreadRunner.postDelayed({ cameraFragmentActionsListener.requestCapture() }, 300)
            true
        }
        2 -> {
            if (cameraFragmentActionsListener.canAddCapture()) {
                cameraFragmentActionsListener.requestCapture()
            } else {
                cameraFragmentActionsListener.finishCapture()
            }
            true
        }
        else -> false
    }

    /**
     * Sends -1 so the timer stops without being rebuilt; this does something only when the current
     * handler is the timer or duet one.
     */
    fun cancelTimer() {
        gestureListener.cancelTimer(-1)
    }

    /**
     * Acts only in duet mode, where it toggles recording once.
     */
    fun stopRecording() {
        gestureListener.stopDuet()
    }

    /**
     * Ignored when video capture is not allowed; otherwise the current media item is flagged as
     * held before recording toggles.
     */
    override fun toggleRecording() {
        if (!allowCaptureVideo) {
            return
        }
        cameraFragmentActionsListener.getCurrentMediaItem()?.held = true
        cameraFragmentActionsListener.toggleRecording()
    }

    /**
     * Idle and mode are refreshed on every event, so each gesture callback sees the state as of
     * its latest event.
     */
    override fun onTouch(v: View, motionEvent: MotionEvent): Boolean {
        gestureListener.setIdle(cameraFragmentActionsListener.getCaptureCount() == 0)
        gestureListener.setCameraMode(cameraFragmentActionsListener.getCameraMode())
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Dragging during hold-to-record with at least one capture zooms by how far the
                // finger is past the icon edge, scaled by half the screen width: distance 300,
                // radius 100 and screen 1080 give (300 - 100) / 540 ≈ 0.37. Inside the icon the
                // value is negative.
                if (gestureListener.isHoldToRecord() && cameraFragmentActionsListener.getCaptureCount() >= 1) {
                    val distance = distanceFromCenter(motionEvent.x, motionEvent.y, v)
                    val radius = v.measuredWidth / 2
                    val zoom = (distance - radius) / (DimensionUtils.screenWidth().toFloat() / 2)
                    cameraFragmentActionsListener.setZoom(zoom)
                }
            }
            // Release runs before the detector sees the event. In video mode with no captures, a
            // tap's ACTION_UP calls requestCapture, which returns false for a count of 0, and then
            // onSingleTapUp toggles recording.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> gestureListener.releaseCapture()
        }
        gestureDetector.onTouchEvent(motionEvent)
        // Consuming every event, including ACTION_DOWN, keeps the rest of each gesture flowing to
        // this listener and to the detector.
        return true
    }

    override fun getCountdownDuration() = cameraFragmentActionsListener.getCountdownDuration()

    override fun onCountdownReset() {
        cameraFragmentActionsListener.onCountdownReset()
    }

    /**
     * Routes gesture callbacks to whichever ModeGestureHandler setCameraMode last picked.
     */
    private class RecordIconGestureListener(private val cameraActionsListener: CameraActionsListener) : GestureDetector.SimpleOnGestureListener() {
        /**
         * By default a handler is not hold-to-record and ignores release and long press; only
         * single tap must be defined.
         */
        interface ModeGestureHandler {
            fun isHoldToRecord(): Boolean = false

            fun onCaptureRequested() {}

            fun onLongPress(e: MotionEvent) {}

            fun onSingleTapUp(e: MotionEvent): Boolean
        }

        private val videoModeHandler: ModeGestureHandler by lazy(LazyThreadSafetyMode.NONE) {
            VideoModeGestureHandler()
        }
        private val photoModeHandler: ModeGestureHandler by lazy(LazyThreadSafetyMode.NONE) {
            PhotoModeGestureHandler()
        }
        private val timerModeHandler: ModeGestureHandler by lazy(LazyThreadSafetyMode.NONE) {
            TimerModeGestureHandler()
        }
        private val duetModeHandler: ModeGestureHandler by lazy(LazyThreadSafetyMode.NONE) {
            DuetModeGestureHandler()
        }
        /**
         * Reading photoModeHandler here builds that lazy handler when this listener is
         * constructed, while each other handler is built when its mode is first selected.
         */
        private val defaultHandler: ModeGestureHandler = photoModeHandler

        private var currentHandler: ModeGestureHandler = defaultHandler
        private var idle = false

        fun isHoldToRecord() = currentHandler.isHoldToRecord()

        /**
         * Only the timer and duet handlers own a countdown, so in other modes this does nothing.
         */
        fun cancelTimer(cancelTimerMode: Long) {
            val handler = currentHandler
            when (handler) {
                is TimerModeGestureHandler -> {
                    handler.cancelTimer(cancelTimerMode)
                }
                is DuetModeGestureHandler -> {
                    handler.cancelTimer(cancelTimerMode)
                }
            }
        }

        fun isIdle() = idle

        fun releaseCapture() = currentHandler.onCaptureRequested()

        fun setCameraMode(cameraMode: CameraMode) {
            // Unlisted modes fall back to the photo handler.
            currentHandler = when (cameraMode) {
                CameraMode.MODE_PHOTO -> photoModeHandler
                CameraMode.MODE_VIDEO -> videoModeHandler
                CameraMode.MODE_TIMER -> timerModeHandler
                CameraMode.MODE_DUET -> duetModeHandler
                else -> defaultHandler
            }
        }

        fun setIdle(idle: Boolean) {
            this.idle = idle
        }

        fun stopDuet() {
            val handler = currentHandler
            when (handler) {
                is DuetModeGestureHandler -> {
                    handler.stopRecording()
                }
            }
        }

        override fun onLongPress(e: MotionEvent) {
            AppLogger.log("RecordIcon Long Press")
            currentHandler.onLongPress(e)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            AppLogger.log("RecordIcon Single Tap")
            return currentHandler.onSingleTapUp(e)
        }

        /**
         * A tap starts a countdown that toggles recording when it ends, and a second tap during
         * the countdown cancels and resets it.
         */
        inner class TimerModeGestureHandler : ModeGestureHandler {
            /**
             * Init blocks and property initializers run in declaration order, so the timer is
             * built here before timerRunning is assigned; captureTimer being lateinit allows this.
             */
            init {
                createCaptureTimer()
            }

            private var timerRunning = false
            private lateinit var captureTimer: CountDownTimer2

            /**
             * The mode value also reaches the screen as the tick value. -2 additionally rebuilds
             * the timer so it picks up the current countdown duration, while -1 leaves it as it
             * is.
             */
            fun cancelTimer(cancelTimerMode: Long) {
                timerRunning = false
                cameraActionsListener.onCountdownTick(cancelTimerMode)
                captureTimer.cancel()
                if (cancelTimerMode == -2L) {
                    createCaptureTimer()
                }
            }

            fun toggleCountdown() {
                if (timerRunning) {
                    cameraActionsListener.onCountdownCancel()
                    cancelTimer(-1)
                    cameraActionsListener.onCountdownReset()
                } else {
                    // Starts only if requestCapture was not handled (capture count not 1 or 2) and
                    // the screen allows a countdown; cancelTimer(-2) first stops any old timer and
                    // rebuilds it with the current duration.
                    if (!cameraActionsListener.requestCapture() && cameraActionsListener.canStartCountdown()) {
                        cancelTimer(-2)
                        cameraActionsListener.onCountdownStart()
                        timerRunning = true
                        captureTimer.start()
                    }
                }
            }

            private fun createCaptureTimer() {
                // The duration is read once here, so a changed countdown duration only applies
                // after a rebuild; the interval is 1000.
                captureTimer = object : CountDownTimer2(cameraActionsListener.getCountdownDuration(), 1000L) {
                    override fun onFinish() {
                        // Recording toggles first, then the cancel clears timerRunning and sends
                        // -1 as a tick.
                        cameraActionsListener.toggleRecording()
                        cancelTimer(-1L)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        cameraActionsListener.onCountdownTick(millisUntilFinished)
                    }
                }
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                toggleCountdown()
                return true
            }
        }

        /**
         * Runs the same countdown as timer mode, but it sends no start or reset callbacks and
         * finishing only cancels the timer; recording toggles only through stopRecording.
         */
        inner class DuetModeGestureHandler : ModeGestureHandler {
            init {
                createCaptureTimer()
            }

            private var timerRunning = false
            private lateinit var captureTimer: CountDownTimer2

            fun cancelTimer(cancelTimerMode: Long) {
                timerRunning = false
                cameraActionsListener.onCountdownTick(cancelTimerMode)
                captureTimer.cancel()
                if (cancelTimerMode == -2L) {
                    createCaptureTimer()
                }
            }

            fun toggleCountdown() {
                if (timerRunning) {
                    cameraActionsListener.onCountdownCancel()
                    cancelTimer(-1)
                } else {
                    if (!cameraActionsListener.requestCapture() && cameraActionsListener.canStartCountdown()) {
                        cancelTimer(-2)
                        timerRunning = true
                        captureTimer.start()
                    }
                }
            }

            private fun createCaptureTimer() {
                captureTimer = object : CountDownTimer2(cameraActionsListener.getCountdownDuration(), 1000L) {
                    override fun onFinish() {
                        cancelTimer(-1L)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        cameraActionsListener.onCountdownTick(millisUntilFinished)
                    }
                }
            }

            /**
             * Each call toggles recording once through the outer gating, which ignores it when
             * video is not allowed.
             */
            fun stopRecording() {
                cameraActionsListener.toggleRecording()
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                toggleCountdown()
                return true
            }
        }

        inner class PhotoModeGestureHandler : ModeGestureHandler {
            /**
             * The outer takePhoto drops this when a capture already exists.
             */
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                cameraActionsListener.takePhoto()
                return true
            }
        }

        /**
         * Long press toggles recording, release requests a capture, and isHoldToRecord enables the
         * drag zoom in onTouch.
         */
        inner class VideoModeGestureHandler : ModeGestureHandler {
            private val holdToRecord = true

            override fun isHoldToRecord() = holdToRecord

            override fun onCaptureRequested() {
                cameraActionsListener.requestCapture()
            }

            override fun onLongPress(e: MotionEvent) {
                cameraActionsListener.toggleRecording()
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // With no captures a tap toggles recording; otherwise it requests a capture, which
                // the outer class gates by count.
                if (isIdle()) {
                    cameraActionsListener.toggleRecording()
                } else {
                    cameraActionsListener.requestCapture()
                }
                return true
            }
        }
    }

    companion object {
        const val MAX_CAPTURES = 8
    }
}
