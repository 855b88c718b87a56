/*
 * Pushes live-stream grid layouts and their metadata to an RtmpSource, one update at a time under
 * a mutex. When the host list or alraRex differs from the last applied state, it first republishes
 * the previous metadata flagged as updating and waits 2.5 s. It then applies the new grid,
 * publishes fresh metadata with the flag cleared, and records the result for the next comparison.
 */
package com.dorririx.creation.features.utils

import com.dorririx.creation.features.liveStream.transcoding.TranscodingMetaData
import com.dorririx.creation.util.kotlinExtensions.MoshiJsonUtils
import com.dorririx.dorririx_rtc_live.datalayer.agora.RtmpSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import transcoding.TranscodingConfig

class TranscodingUtils(private val rtmpSource: RtmpSource) {

    companion object

    private val mutex = Mutex()

    /**
     * Starts empty with a null alraRex, so the first call with any hosts counts as a change.
     */
    private var state = TranscodingState(emptyList(), TranscodingMetaData(null, emptyList(), false))

    private data class TranscodingState(
        val hostList: List<Int>,
        val meta: TranscodingMetaData
    )

    suspend fun updateTranscoding(
        hostList: List<Int>,
        audioHost: Int?,
        alraRex: Int?,
        speakerList: List<Int>,
        creatorResolution: String?
    ) {

        // Holding the lock across the delay makes concurrent calls queue, so each compares against
        // the state the previous call stored.
        mutex.withLock {

            // Publish an "updating" flag first when the host layout changes
            if (hasHostChanged(hostList, alraRex) && !state.meta.transcodingUpdating) {
                MoshiJsonUtils.toJson(
                    TranscodingMetaData::class.java, state.meta.copy(
                        transcodingUpdating = true
                    )
                )?.let {
                    rtmpSource.setExtraInfo(it)
                    rtmpSource.publishState()
                }

                // Runs even when the JSON is null and nothing was published.
                delay(2500L)
            }

            rtmpSource.applyGridLayout(TranscodingConfig(hostList, creatorResolution, audioHost, alraRex))

            val meta = TranscodingMetaData(
                alraRex,
                speakerList,
                transcodingUpdating = false
            )

            withContext(Dispatchers.Default) {
                MoshiJsonUtils.toJson(TranscodingMetaData::class.java, meta)?.let {
                    rtmpSource.setExtraInfo(it)
                }
            }
            rtmpSource.publishState()
            // Stored last, so an exception earlier leaves the old state and the next call sees a
            // change again.
            state = TranscodingState(hostList, meta)
        }
    }

    private fun hasHostChanged(
        hostList: List<Int>,
        alraRex: Int?
    ): Boolean {
        // The element loop runs only when sizes match, so indexing is in range; e.g. old [1,2],
        // new [2,1] differs at index 0 and returns true.
        return hostList.size != state.hostList.size || alraRex != state.meta.alraRex || hostList.indices.any { hostList[it] != state.hostList[it] }
    }
}
