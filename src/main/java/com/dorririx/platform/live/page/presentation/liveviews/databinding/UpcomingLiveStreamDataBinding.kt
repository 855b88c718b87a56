/*
 * Drives the countdown and click handling for a row of upcoming live stream cards.
 * setLiveStreamState collects up to four streamer timestamps, and start builds a CountDownTimer
 * from the smallest of them, makes sure a live coroutine scope exists and may schedule closing the
 * RTM channel. Each tick and finish is forwarded to the card views whose index falls within the
 * collected timestamps. Click handlers forward to the listener passed to setListener. cancel stops
 * the timer and the scope, and a later start replaces the cancelled scope.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import android.os.CountDownTimer
import app.gating.LiveRefreshFeatures
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.core.extentions.orZero
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewProductTilesConfig
import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import com.dorririx.platform.live.page.presentation.liveviews.UpcomingLiveCardCustomView
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStoryViewListener
import com.dorririx.platform.live.trailer.data.models.TrailerData
import com.dorririx.platform.utility.LiveReminderDaoHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import reminderdao.RemindMeDao
import widget.UpcomingStreamWidgetViewConfig as LiveStreamState

class UpcomingLiveStreamDataBinding(
    private val remindMeDao: RemindMeDao?,
    private val viewList: List<UpcomingLiveCardCustomView>?,
    private val dynamicLiveRefreshFeatReg: LiveRefreshFeatures
) {
    private var liveStreamState: LiveStreamState? = null
    private var countDownTimer: CountDownTimer? = null
    private var listener: LiveStoryViewListener? = null
    /**
     * Resolved on first use; PlatformComponentHolder.componentFlow must be set by then, because
     * the `!!` throws otherwise.
     */
    private val rtmClientDataSource by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().rtmClientDataSource()
    }
    /**
     * Holds at most four entries, possibly null, in streamer list order; its size also limits
     * which card views receive timer callbacks.
     */
    private val streamerIds = ArrayList<Long?>()
    /**
     * Exposed read-only because start() may swap in a new instance after cancel(), so callers
     * should not keep an old reference.
     */
    var scope: CoroutineScope? = CoroutineScope(Dispatchers.Main + SupervisorJob())
        private set
    val reminderHelper = LiveReminderDaoHelper(remindMeDao)
    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    // Closes the RTM channel shortly after start, if the scope is still active by then.
    private fun scheduleChannelClose() {
        // Both flags must be enabled; otherwise the channel state is left untouched.
        if (dynamicLiveRefreshFeatReg.trailerChannelCloseFeature.isEnabled &&
            dynamicLiveRefreshFeatReg.trailerChannelCloseGate.isEnabled
        ) {
            scope?.launch {
                delay(500)
                if (scope?.isActive == true) {
                    rtmClientDataSource.setChannelClosed(true)
                }
            }
        }
    }

    private fun updateStreamerIds() {
        // Cleared first so a new state never keeps ids from the previous one; a null state, or a
        // streamer list that is not a List, leaves it empty.
        streamerIds.clear()
        (liveStreamState?.upcomingLiveData?.streamerList as? List<Streamer?>)?.forEachIndexed { index, streamer ->
            if (index < 4) {
                streamerIds.add(streamer?.timeStamp)
            }
        }
    }

    private fun startTimer() {
        // With no collected ids, or a null first id, no timer is created and start() runs no
        // countdown.
        countDownTimer = findMinStreamerId()?.let { minStreamerId ->
            createCountDownTimer(minStreamerId)
        }
        countDownTimer?.start()
    }

    fun createCountDownTimer(countDownTime: Long): CountDownTimer {
        return CardCountdownTimer(countDownTime)
    }

    fun setLiveStreamState(state: LiveStreamState?) {
        this.liveStreamState = state
        updateStreamerIds()
    }

    // Walks the collected start times; a later entry replaces the current one when it is smaller.
    fun findMinStreamerId(): Long? {
        // Example: ids [30, null, 10] start at 30; the null entry compares as zero and is skipped;
        // 10 compares below 30 and wins. A null first entry makes the result null whatever
        // follows.
        var minStreamerId = streamerIds.firstOrNull()
        for (i in 1 until streamerIds.size) {
            if (minStreamerId?.let { streamerIds[i]?.compareTo(it).orZero() < 0 } == true) {
                minStreamerId = streamerIds[i]
            }
        }
        return minStreamerId
    }

    fun trackCardEvent(eventName: String?, eventValue: String?) {
        // Sent with the fixed source "upcoming_live_card"; nothing happens while no listener is
        // set.
        listener?.getLiveStreamViewListener()?.onJoinClick("upcoming_live_card", eventName, eventValue)
    }

    fun cancel() {
        cancelTimer()
        // After this, reminder clicks launch nothing on the scope until start() creates a new one.
        scope?.cancel()
    }

    fun start() {
        // The timer starts before the scope is checked, and only the channel close depends on the
        // scope.
        startTimer()
        if (!scope?.isActive.isTrue) {
            scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        }
        scheduleChannelClose()
    }

    fun setListener(createListener: LiveStoryViewListener?) {
        this.listener = createListener
    }

    fun onSetReminderClick(streamer: Streamer?) {
        listener?.getLiveStreamViewListener()?.onStreamerReminder("upcoming_live_card", streamer)
        // The listener is told first, then the reminder is stored in a coroutine; on a cancelled
        // scope that store never runs.
        scope?.launch {
            reminderHelper.insertAndDeleteStaleStreams(streamer?.streamId, streamer?.timeStamp)
        }
    }

    fun onProfileClick(profileId: String) {
        listener?.getLiveStreamViewListener()?.onProfileClicked()?.invoke(profileId)
    }

    fun onTrailerPreviewClick(
        trailerData: TrailerData,
        trailerPreviewProductTilesConfig: TrailerPreviewProductTilesConfig,
    ) {
        listener?.createTrailerCardClickListener()?.invoke(trailerData, trailerPreviewProductTilesConfig)
    }

    /**
     * Ticks every 1000 ms for countDownTime ms. With four ids and six views, only views 0 to 3 get
     * onTimerTick and onTimerFinished.
     */
    private inner class CardCountdownTimer(countDownTime: Long) : CountDownTimer(countDownTime, 1000) {
        override fun onFinish() {
            viewList?.forEachIndexed { index, view ->
                if (index < streamerIds.size) {
                    view.dataCustomCardBinding?.onTimerFinished()
                }
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            viewList?.forEachIndexed { index, view ->
                if (index < streamerIds.size) {
                    view.dataCustomCardBinding?.onTimerTick()
                }
            }
        }
    }
}
