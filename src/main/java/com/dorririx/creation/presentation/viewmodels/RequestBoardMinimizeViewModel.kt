/*
 * Holds the state of a minimized request board and publishes it as LiveData: timer text, progress,
 * playing and celebrate. A CountDownTimer is started from the wrapper's remaining seconds and
 * writes each tick back into that wrapper, so a later toggle resumes where it stopped. Any
 * countdown needs requestBoardWrapper to be set first. computeRemaining derives those seconds from
 * the start time, keeping an offset between calls. The log methods turn the stored close and open
 * times into durations for the logger.
 */
package com.dorririx.creation.presentation.viewmodels

import android.os.CountDownTimer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorririx.core.rtmmodel.RequestBoardData
import com.dorririx.core.rtmmodel.RequestBoardItem
import com.dorririx.common.utils.DurationFormatter.formatSeconds
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.creation.features.RequestBoard.RequestBoardLogger
import com.dorririx.creation.features.RequestBoard.RequestBoardMapper
import com.dorririx.creation.features.RequestBoard.usecase.RequestBoardOfflineUseCase
import com.dorririx.creation.features.RequestBoard.usecase.RequestBoardOfflineUseCaseImpl

class RequestBoardMinimizeViewModel : ViewModel() {

    /**
     * The running countdown; each start replaces it, and resetTimer and onCleared cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    var visible = false
    var active = false
    var firstTime = true
    var requestBoardData: RequestBoardData? = null
    var requestBoardWrapper: RequestBoardWrapper? = null
    var logger: RequestBoardLogger? = null
    var requestedAt: Long? = null
    var shownAt: Long? = null

    private val requestBoardOfflineUseCase: RequestBoardOfflineUseCase by lazy { RequestBoardOfflineUseCaseImpl() }
    /**
     * Seconds subtracted from later computeRemaining results; computeRemaining sets it, and zero
     * means none is known yet.
     */
    var offsetSeconds: Long = 0L

    var logged = false

    private val mutableTimerText: MutableLiveData<String> = MutableLiveData(0L.formatSeconds(totalDuration = null))
    val timerText: LiveData<String> = mutableTimerText
    private val mutableProgress = MutableLiveData(1.0f)
    val progress: LiveData<Float> = mutableProgress
    private val mutablePlaying = MutableLiveData(false)
    val playing: LiveData<Boolean> = mutablePlaying
    private val mutableCelebrate = MutableLiveData(false)
    val celebrate: LiveData<Boolean>
        get() = mutableCelebrate

    /**
     * The duration is in milliseconds, and ticks come every 1000 ms.
     */
    private fun startCountdown(duration: Long) {
        mutablePlaying.setValue(true)
        countDownTimer = object : CountDownTimer(duration, 1000) {
            // The progress total comes from the wrapper's duration in seconds, else from the
            // timer's own length: a 30000 ms timer with no wrapper gives 30.
            private val durationSeconds: Long = requestBoardWrapper?.duration ?: (duration / 1000)

            override fun onFinish() {
                // Restores the idle display, then posts celebrate true after the false that
                // resetTimer posts.
                resetTimer()
                mutableCelebrate.postValue(true)
            }

            override fun onTick(millisUntilFinished: Long) {
                // With 15000 ms left of 30 seconds, progress is 0.5.
                val progress = millisUntilFinished.toFloat() / (durationSeconds * 1000)
                // Whole seconds left are stored so onMinimizeToggled can restart from them.
                requestBoardWrapper?.currentDuration = millisUntilFinished / 1000
                applyState(
                    isPlaying = true,
                    timerText = millisUntilFinished.formatSeconds(durationSeconds),
                    progress = progress,
                    celebrate = false
                )
                mutableCelebrate.postValue(false)
            }
        }.apply {
            start()
        }
    }

    fun setRemaining(value: Long) {
        requestBoardWrapper?.currentDuration = value
    }

    fun setPlaying(value: Boolean) {
        mutablePlaying.setValue(value)
        // Celebrate is set to the same value as playing.
        mutableCelebrate.setValue(value)
    }

    /** Set once the board's winner is out: the board is closed until another one starts. */
    private var winnerDeclared = false

    fun setWinnerDeclared(declared: Boolean) {
        winnerDeclared = declared
    }

    fun isClosed(): Boolean = winnerDeclared

    /** The board is minimized while its sheet is not shown. */
    fun isMinimized(): Boolean = !visible

    fun setMinimized(minimized: Boolean) {
        visible = !minimized
    }

    /** The minimized icon is closed at [time]: the board's screen is asked for then, and not shown yet. */
    fun setLastClosedTime(time: Long) {
        requestedAt = time
        shownAt = null
    }

    /** The board's screen is shown again at [time]. */
    fun setLastOpenedTime(time: Long) {
        shownAt = time
    }

    /** The minimized icon's countdown stops and the icon is no longer active. */
    fun resetMinimizedState() {
        resetTimer()
        active = false
    }

    /** The reopening is logged: the time from the icon's close to the screen shown, or that none was. */
    fun saveState() = logScreenAppears()

    /** The board's items take the votes of an update. */
    fun updateItems(items: List<RequestBoardItem>?) {
        // copy keeps the other fields; null items give a null list, and nothing changes while
        // there is no wrapper.
        requestBoardWrapper = requestBoardWrapper?.copy(list = items?.let { RequestBoardMapper.toItems(it) })
    }

    fun createEmptyRequestBoardData(): RequestBoardData {
        return RequestBoardData(null, null, null)
    }

    fun onMinimizeToggled() {
        // Read before resetTimer, which sets playing to false.
        val wasPlaying = playing.value == true
        resetTimer()
        if (wasPlaying) {
            mutableCelebrate.postValue(false)
        } else {
            // Nothing starts while there is no wrapper or no stored remaining time.
            requestBoardWrapper?.currentDuration?.let { remaining ->
                startCountdown(remaining * 1000)
            }
        }
    }

    /**
     * requestStartTime is in ms and duration in seconds. With a start 70 s ahead of now on a 60 s
     * board and no offset, diff is 70 and the offset becomes 10, so later calls subtract 10. If
     * currentDuration is 40 and diff is 50, the offset is reset to 10 and 40 is returned.
     */
    fun computeRemaining(requestStartTime: Long?, duration: Long?, currentDuration: Long? = null): Long {
        val endTime = (requestStartTime ?: 0) + ((duration ?: 0) * 1000)
        var diff = (endTime - System.currentTimeMillis()) / 1000

        if (offsetSeconds > 0) {
            diff -= offsetSeconds
        }

        // The first time the remaining seconds exceed the duration, the excess is kept as an offset
        if (offsetSeconds == 0L) {
            if (diff > (duration ?: 0)) {
                offsetSeconds = diff - (duration ?: 0)
            }
        }

        // Only a positive result is stored; zero or less keeps the previous remaining time.
        if (diff > 0) setRemaining(diff)

        if (currentDuration != null && currentDuration < diff) {
            offsetSeconds = diff - currentDuration
            diff = currentDuration
            setRemaining(diff)
        }
        return diff
    }

    /**
     * setValue must run on the main thread, while celebrate is posted and may arrive later.
     */
    private fun applyState(isPlaying: Boolean, timerText: String, progress: Float, celebrate: Boolean) {
        mutablePlaying.setValue(isPlaying)
        mutableTimerText.setValue(timerText)
        mutableProgress.setValue(progress)
        mutableCelebrate.postValue(celebrate)
    }

    /**
     * Returns null when there is no board data or no id; the start time and duration come from
     * that same data.
     */
    suspend fun fetchRequestBoardWrapper(): RequestBoardWrapper? {
        return requestBoardData?.let { data ->
            data.requestBoardId?.let { id ->
                requestBoardOfflineUseCase.fetchOfflineRequestBoard(
                    requestBoardId = id,
                    startTime = requestBoardData?.startTime,
                    duration = requestBoardData?.duration
                )
            }
        }
    }

    fun resetTimer() {
        countDownTimer?.cancel()
        val duration = requestBoardWrapper?.duration
        // Idle display: not playing, full progress, no celebration, and text formatted with the
        // wrapper's duration as the total.
        applyState(false, 60000L.formatSeconds(duration), 1f, false)
    }

    fun logItems(requestBoardItems: List<RequestBoardItem>?) =
        logger?.logVoteCountImpression(requestBoardWrapper?.id, requestBoardWrapper?.rbStartTime, requestBoardItems)

    /**
     * tte is the time from requestedAt, or from 0 if unset, to shownAt: 1000 and 1500 give 500. It
     * stays 0 and the label says no icon appeared while nothing has been shown.
     */
    fun logIconAppears() {
        var tte = 0L
        if (null != shownAt) {
            tte = (shownAt!! - (requestedAt ?: 0))
        }
        logger?.logCloseClick(requestBoardWrapper?.id, requestBoardWrapper?.rbStartTime, tte,
            shownAt?.let { "RB icon appears" } ?: "No RB icon appears")
    }


    fun logScreenAppears() {
        var tte = 0L
        if (null != shownAt) {
            tte = (shownAt!! - (requestedAt ?: 0))
        }
        // Same timing as logIconAppears, but reported as an icon click with screen labels.
        logger?.logIconClick(requestBoardWrapper?.id, requestBoardWrapper?.rbStartTime, tte,
            shownAt?.let { "RB screen appears" } ?: "No RB screen appears")
    }

    fun logDismissed() =
        logger?.logRenderImpression(requestBoardWrapper?.id, requestBoardWrapper?.rbStartTime)

    override fun onCleared() {
        // Stops ticks from reaching the LiveData after the ViewModel is cleared.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onCleared()
    }
}
