/*
 * Manages one RTMP push to rtmpUrl through the client operation of rtcOperations, driven by events
 * collected from rtcDataSource. startRtmp collects those events: a started event adds the stream,
 * Pushing starts forwarding layout updates, Failed removes the stream and schedules retries, and
 * Stopped removes it. applyGridLayout and setExtraInfo only stage changes in transcodingState;
 * publishState pushes them into the flow, and the observer writes them into the shared
 * transcodingConfig. stopRtmp cancels the scope's jobs and clears both staged and published state.
 */
package com.dorririx.dorririx_rtc_live.datalayer.agora

import layout.GridCalculationUtil
import layout.VideoResolutionUtil
import com.dorririx.dorririx_rtc_live.domain.operations.RtcOperations
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcDataSource
import io.agora.rtc.live.LiveTranscoding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.ErrorReporter
import rtmp.RtmpStartedEvent
import rtmp.RtmpState
import rtmp.RtmpStateEvent

internal class RtmpSource(
    private val rtcDataSource: RtcDataSource?,
    private val rtcOperations: RtcOperations?,
    private val rtmpUrl: String,
    private val resolution: String,
    private val transcodeVideoFramerate: Int,
    private val transcodeVideoBitrate: Int,
    private val transcodeVideoCodec: Int
) {

    /**
     * Created by startRtmp; before that every scope?.launch returns null, so no retry or observer
     * job starts.
     */
    private var scope: CoroutineScope? = null
    private var retryJob: Job? = null
    private var observeJob: Job? = null
    private val transcodingUsersFlow: MutableStateFlow<TranscodingState?> =
        MutableStateFlow(null)
    /**
     * Reset to 0 each time Pushing is reported, so the limit of 4 counts attempts since the last
     * successful push.
     */
    private var retryCount: Int = 0
    private var rtmpState: RtmpState? = null
    /**
     * Built once on first use and then mutated in place by the observer, so later adds reuse the
     * last applied users and extra info. Any codec value other than the H265 value selects H264.
     */
    private val transcodingConfig by lazy {
        val size = VideoResolutionUtil.parseResolution(resolution)
        LiveTranscoding().apply {
            width = size[0]
            height = size[1]
            videoFramerate = transcodeVideoFramerate
            videoBitrate = transcodeVideoBitrate
            val h265 = LiveTranscoding.VideoCodecType.getValue(LiveTranscoding.VideoCodecType.H265)
            videoCodecType =
                if (transcodeVideoCodec != h265) LiveTranscoding.VideoCodecType.H264
                else LiveTranscoding.VideoCodecType.H265
        }
    }
    /**
     * Staged only; the engine sees it after publishState.
     */
    private var transcodingState = TranscodingState(null, null)

    private fun stopPushing() {
        ErrorReporter.reportStopPushing(rtmpUrl)
        rtcOperations?.clientOperation?.value?.removeRtmpStream(rtmpUrl)
    }

    private fun startPushing() {
        ErrorReporter.reportStartPushing(rtmpUrl)
        rtcOperations?.clientOperation?.value?.addRtmpStream(rtmpUrl, transcodingConfig)
    }

    private fun observeTranscodingUser() {
        retryCount = 0
        observeJob?.cancel()
        observeJob = scope?.launch {
            // A StateFlow hands a new collector its current value, so a layout published before
            // Pushing is applied right away; null is skipped.
            transcodingUsersFlow.collect { state ->
                state?.let {
                    transcodingConfig.setUsers(it.users)
                    transcodingConfig.userConfigExtraInfo = it.extraInfo
                    rtcOperations?.clientOperation?.value?.updateTranscodingUsers(transcodingConfig)
                }
            }
        }
    }

    // Restarts pushing after the delay, at most 4 times, while the stream is not pushing
    private fun scheduleRetry(delayMs: Long) {
        retryJob?.cancel()
        if (retryCount >= 4) return
        retryJob = scope?.launch {
            delay(delayMs)
            if (isActive) {
                // Re-checked after the wait because Pushing may arrive meanwhile. With 30000 ms
                // and no success, attempts run at 30, 60, 90 and 120 s, then the count reaches 4.
                if (rtmpState != RtmpState.Pushing && retryCount < 4) {
                    ErrorReporter.reportRetry(rtmpUrl)
                    retryCount += 1
                    startPushing()
                    scheduleRetry(delayMs)
                }
            }
        }
    }

    fun publishState() {
        transcodingUsersFlow.value = transcodingState
    }

    fun setExtraInfo(data: String) {
        transcodingState = TranscodingState(transcodingState.users, data)
    }

    fun applyGridLayout(gridCalculationUtil: GridCalculationUtil) {
        val cells = gridCalculationUtil.cells
        // Null or empty cells leave the previously staged layout untouched.
        if (cells.isNullOrEmpty()) return

        // Keeps cell order; a repeated user id keeps only its last cell.
        val transcodingConfigUsers = LinkedHashMap<Int, LiveTranscoding.TranscodingUser>(cells.size)
        cells.forEach { (userId, transcodingGridCell ) ->
            val configUser = LiveTranscoding.TranscodingUser().apply {
                x = transcodingGridCell.x
                y = transcodingGridCell.y
                width = transcodingGridCell.width
                height = transcodingGridCell.height
                uid = userId
            }
            transcodingConfigUsers[userId] = configUser
        }
        transcodingState = TranscodingState(transcodingConfigUsers, transcodingState.extraInfo)
    }

    suspend fun startRtmp() {
        withContext(Dispatchers.IO) {
            // The added SupervisorJob has no parent, so these jobs end only via stopRtmp, and one
            // failing does not cancel the other.
            scope = CoroutineScope(coroutineContext + SupervisorJob())
            // Suspends until the event flow ends; returns at once when rtcDataSource is null.
            rtcDataSource?.rtmpEvents()?.collect { event ->
                when (event) {
                    is RtmpStartedEvent -> startPushing()
                    is RtmpStateEvent -> {
                        // Stored before branching so a pending retry sees the latest state.
                        rtmpState = event.state
                        when (event.state) {
                            is RtmpState.Pushing -> {
                                observeTranscodingUser()
                            }
                            RtmpState.Failed -> {
                                stopPushing()
                                scheduleRetry(30 * 1000L)
                            }
                            RtmpState.Stopped -> stopPushing()
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    fun stopRtmp() {
        // Stops retry and observer jobs only; the event collection in startRtmp runs outside this
        // scope.
        scope?.cancel()
        transcodingUsersFlow.value = null
        transcodingState = TranscodingState(null, null)
        stopPushing()
    }
}
