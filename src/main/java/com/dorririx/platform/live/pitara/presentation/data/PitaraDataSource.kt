/*
 * Polls the pitara endpoint as a cold Flow, emitting each response and sleeping between calls. The
 * timing state is shared with the setters and reset methods. This state is lastApiTime, which
 * feeds the elapsed time sent to the server, and delayMs, which the server may overwrite. Callers
 * must call start() before collecting, or the loop never runs.
 */
package com.dorririx.platform.live.pitara.presentation.data

import featureconfig.getPitaraDelayMs
import app.gating.LiveFeatureGates as FeatureRegistry
import listener.FollowListener
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PitaraDataSource(
    private var streamId: String?,
    private val channelId: String?,
    private var delayMs: Long?,
    private var pitaraType: String?,
    private var remoteDataSource: PitaraRemoteDataSource,
    private val liveFeatReg: FeatureRegistry
) : FollowListener {

    /**
     * active gates the loop. inFlight blocks a second concurrent poll and stays true after the
     * loop ends until reset() clears it.
     */
    private var active = false
    private var inFlight = false
    private var lastApiTime: Long? = null

    override suspend fun start(): Boolean {
        active = true
        return true
    }

    override suspend fun stop(): Boolean {
        return true
    }

    override suspend fun read(): Flow<PitaraResponseData?> = flow {
        // The first request waits one full interval before it is sent.
        delay(getDelayMs())

        // Polling is already running for this source.
        if (inFlight) return@flow

        while (active) {
            inFlight = true
            val now = System.currentTimeMillis()
            // The elapsed time is the gap since the last request, for example 16000 - 10000 =
            // 6000; the first call falls back to the interval itself.
            val elapsed = lastApiTime?.let { now - it } ?: getDelayMs()

            lastApiTime = now

            val data = remoteDataSource.redeemAndFetchNextPitara(
                streamId = streamId,
                channelId = channelId,
                delayMs = elapsed,
                pitaraId = null,
                durationMs = null,
                pitaraTy = pitaraType
            )
            emit(data)
            // The server may change the polling interval.
            data?.pitara?.delayMs?.let {
                delayMs = it
            }
            // The floor means a server value of 2000 still sleeps 5000 ms between polls.
            delay(getDelayMs().coerceAtLeast(5000L))
        }
    }

    /**
     * Clearing active ends the loop only after the current sleep or request finishes.
     */
    fun reset() {
        active = false
        inFlight = false
    }

    fun getDelayMs(): Long {
        return delayMs ?: liveFeatReg.getPitaraDelayMs()
    }

    fun getLastApiTime(): Long? {
        return lastApiTime
    }

    fun getStreamId(): String? {
        return streamId
    }

    /**
     * Once cleared, the next elapsed value and interval fall back to the feature gate value.
     */
    fun clearTimes() {
        lastApiTime = null
        delayMs = null
    }

    fun setLastApiTime(lastApiTime: Long?) {
        this.lastApiTime = lastApiTime
    }

    fun setStreamId(streamId: String?) {
        this.streamId = streamId
    }

    fun updateTiming(apiTime: Long, delayMs: Long?) {
        this.lastApiTime = apiTime
        delayMs?.let {
            this.delayMs = it
        }
    }
}
