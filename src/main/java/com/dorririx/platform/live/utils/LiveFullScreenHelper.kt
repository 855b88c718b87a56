/*
 * Switches a live stream screen between full screen and normal mode, either at once or after a
 * delay run in a caller-supplied coroutine scope. Every switch ends in applyFullScreen, which
 * records the state, hides or shows the system UI, notifies the listener, logs the toggle and sets
 * the window flags. When the helper is disabled, each switching entry point returns without
 * effect. Immediate switches cancel any pending delayed job first, so it cannot override them
 * later.
 */
package com.dorririx.platform.live.utils

import android.content.Context
import android.view.View
import com.dorririx.common.utils.FullScreenUtils
import com.dorririx.common.utils.SystemUiUtils
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.platform.logger.FullScreenToggleSource
import com.dorririx.platform.logger.LiveRevampLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import activity.ActivityResolver

internal class LiveFullScreenHelper(
    private val context: Context,
    private val enabled: Boolean,
    private val delayMillisSetting: Long,
    private val parentView: View,
    private val loggerProvider: LiveRevampLogger? = null,
    private val fullScreenStateListener: ((Boolean) -> Unit)? = null,
) {
    /**
     * Pending delayed switch, replaced on each enableFullScreenAfterDelay call and cancelled
     * before any immediate switch.
     */
    private var fullScreenJob: Job? = null

    /** Whether full screen was applied last. */
    private var isFullScreen = false

    val isEnabled get() = enabled

    // Falls back to 3 seconds when no delay is configured
    val delayMillis get() = if (delayMillisSetting == 0L) 3000L else delayMillisSetting

    fun cancelPending() {
        fullScreenJob?.cancel()
    }

    fun disableFullScreen(animate: Boolean, sourceType: FullScreenToggleSource) {
        if (!enabled)
            return

        cancelPending()
        applyFullScreen(false, animate, sourceType)
    }

    fun enableFullScreen(animate: Boolean, sourceType: FullScreenToggleSource) {
        if (!enabled)
            return

        cancelPending()
        applyFullScreen(true, animate, sourceType)
    }

    /**
     * If scope is null, no job is launched and fullScreenJob becomes null; with no configured
     * delay the wait is 3000 ms.
     */
    fun enableFullScreenAfterDelay(scope: CoroutineScope?, onFullScreen: (() -> Unit)? = null) {
        if (!enabled)
            return

        cancelPending()

        fullScreenJob = scope?.launch {
            delay(delayMillis)
            applyFullScreen(true, true, FullScreenToggleSource.AUTO)
            onFullScreen?.invoke()
        }
    }

    /** A tap on the stream: full screen on when it is off, off when it is on. */
    fun toggleFullScreen(animate: Boolean, sourceType: FullScreenToggleSource) {
        if (isFullScreen) disableFullScreen(animate, sourceType) else enableFullScreen(animate, sourceType)
    }

    /**
     * Restarts the countdown only when the last job was cancelled, for example by cancelPending or
     * an immediate switch; a job that finished normally is not cancelled, so nothing restarts.
     */
    fun restartFullScreenDelay(scope: CoroutineScope?) {
        if (fullScreenJob?.isCancelled.isTrue()) {
            enableFullScreenAfterDelay(scope)
        }
    }

    fun applyFullScreen(
        fullScreen: Boolean,
        animate: Boolean,
        sourceType: FullScreenToggleSource = FullScreenToggleSource.DEFAULT,
    ) {
        if (!enabled)
            return

        // Recorded before the side effects so toggleFullScreen picks the opposite mode next time.
        isFullScreen = fullScreen
        SystemUiUtils.setSystemUiVisible(context, !fullScreen, animate)
        fullScreenStateListener?.invoke(fullScreen)

        // The logger receives the inverse flag, meaning whether the system UI is now visible.
        loggerProvider?.sendFullScreenToggle(!fullScreen, sourceType)

        // Set full screen flags
        FullScreenUtils.setFullScreenFlags(fullScreen, ActivityResolver.findActivity(context)?.window, parentView)
    }
}
