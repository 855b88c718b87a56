package com.dorririx.platform.live.pitara.presentation.data

import app.gating.LiveFeatureGates
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import kotlinx.coroutines.flow.Flow
import liveconfig.LiveWidgetViewConfig
import widget.LiveStreamWidget

/**
 * The state behind the header's pitara (PitaraView): the stream it belongs to, the pitara the
 * live server last gave (its ids, when it was asked for, how long it still runs) and the poll
 * that asks the server for the stream's next one (PitaraDataSource).
 */
class PitaraDataController(
    private val widget: LiveStreamWidget,
    private val liveFeatReg: LiveFeatureGates,
    private val remoteDataSource: PitaraRemoteDataSource
) {
    private var streamId: String? = null
    private var initialDelay: Long? = null
    private var initialType: String? = null
    private var startTime: Long? = null
    private var dataSource: PitaraDataSource? = null

    /** The last response of the live server, whose pitara is shown or waits for its delay. */
    var currentPitara: PitaraResponseData? = null

    val currentResponse: PitaraResponseData?
        get() = currentPitara

    /** Milliseconds the shown pitara still runs; null once it ran out or before one is shown. */
    var remainingDuration: Long? = null
        private set

    /** Set when a pitara is shown, so the taps and logs of one showing share an id. */
    var pitaraRandomId: String? = null
        private set

    private var delayStarted = false

    private val config: LiveWidgetViewConfig?
        get() = widget.getLiveStreamWidgetViewConfig()

    val pitaraId: String?
        get() = currentPitara?.pitara?.id

    val channelId: String?
        get() = config?.liveStoryDet?.channelId

    val hostId: String?
        get() = config?.channelInfo?.userId

    fun setInitialModel(delay: Long?, ty: String?) {
        initialDelay = delay
        initialType = ty
    }

    fun setStreamId(streamId: String) {
        this.streamId = streamId
        dataSource?.setStreamId(streamId)
    }

    fun setStartTime(time: Long, delay: Long?) {
        startTime = time
        delay?.let { initialDelay = it }
    }

    fun startPitaraDelay() {
        delayStarted = true
    }

    /** The pitara's delay is over: it runs for its whole duration from now. */
    fun showPitaraContent() {
        delayStarted = false
        remainingDuration = currentPitara?.pitara?.durationMs
        pitaraRandomId = java.util.UUID.randomUUID().toString()
    }

    fun updateRemainingTime(remaining: Long) {
        remainingDuration = remaining.takeIf { it > 0L }
    }

    /** Starts asking the live server for the stream's pitara. */
    suspend fun requestPitara() {
        dataSource?.reset()
        dataSource = PitaraDataSource(
            streamId ?: config?.liveStoryDet?.streamId,
            channelId,
            initialDelay,
            initialType,
            remoteDataSource,
            liveFeatReg
        ).also { it.start() }
    }

    /** What each poll of the live server returns, while it polls. */
    suspend fun observePitara(): Flow<PitaraResponseData?>? = dataSource?.read()

    fun stopTimer() {
        dataSource?.reset()
        delayStarted = false
    }

    /** What the pitara's sheet is opened with when the viewer taps it. */
    fun requestModel(id: String?): PitaraRequestModel = PitaraRequestModel(
        streamId ?: config?.liveStoryDet?.streamId,
        channelId,
        currentPitara?.pitara?.delayMs,
        pitaraId,
        currentPitara?.pitara?.durationMs,
        remainingDuration ?: 0L,
        dataSource?.getLastApiTime() ?: startTime,
        hostId,
        currentPitara?.pitara,
        id ?: java.util.UUID.randomUUID().toString()
    )
}
