/*
 * Keeps a local database of interactions for one stream in step with playback and publishes the
 * stored rows as the player advances. `open` records the stream id and awaits a network response.
 * `processNetworkResponse` stores the response's entries and attributes and updates
 * `remoteDuration` and `lastTimestamp`. `open` then starts a loop that runs once per second. Each
 * pass reads the rows matching the player position, emits their data on a shared flow and may
 * fetch more. `close` deletes the stream's rows, resets the tracking state and cancels the loop;
 * the fields `streamId`, `remoteDuration`, `opened` and `playerProgressJob` tie these steps
 * together.
 */
package com.dorririx.lib_vibe_common_imp.interactions

import live.attributes.ChannelAttribute
import vibe.canvas.PlayerProgressListener
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_api.data.ApiInitData
import vibe2.VibeChannelAttributesQueries
import vibe2.VibesInteractionsQueries
import interaction.InteractionAttribute
import interaction.InteractionResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import interaction.messages.InteractionMessageSerializer
import app.state2.Result2
import vibe.InteractionsSource

class VibeRtmBackendDataSourceImpl {

    private lateinit var dispatcher: CoroutineDispatcher
    private lateinit var dao: VibesInteractionsQueries
    private lateinit var attributesDao: VibeChannelAttributesQueries
    private lateinit var serializer: AppSerializer
    /**
     * Created on first access, which can happen from `close` as well as from
     * `getInteractionsFlow`.
     */
    private lateinit var interactionsFlow: Lazy<MutableSharedFlow<String>>
    private var initData: ApiInitData? = null

    /**
     * Highest `frameTimeStamp` seen in successful responses, where a missing frame timestamp
     * counts as 0; `close` resets it to 0.
     */
    private var lastTimestamp = 0L
    /**
     * The `endSeekMs` of the last successful response; while it is null, the polling loop never
     * fetches more.
     */
    private var remoteDuration: Long? = null
    private var streamId: String? = null
    private var playerProgressJob: Job? = null

    private var scope: CoroutineScope? = null
    /**
     * True only while `open` awaits its response, so the polling loop skips fetching during that
     * time.
     */
    private var opened = false

    // Never assigned; always null
    private val activeJobHandle: PlayerProgressListener?
        get() = null

    // Never assigned; always null
    private val pendingRequest: InteractionsSource?
        get() = null

    /**
     * The null check keeps at most one loop running. If `scope` is null, nothing launches and the
     * job stays null, so a later call can try again.
     */
    private fun startPlayerProgressJob() {
        if (playerProgressJob == null) {
            playerProgressJob = scope?.launch {
                observeDbBasedOnPlayerProgress()
            }
        }
    }

    /**
     * Each pass queries by stream and position, emits each row's data, may fetch more and then
     * waits 1000 ms. A null `streamId` returns from the whole block and ends the loop.
     */
    private suspend fun observeDbBasedOnPlayerProgress() {
        withContext(dispatcher) {
            while (isActive) {
                val currentStreamId = streamId ?: return@withContext
                val playerProgressMs = activeJobHandle!!.currentPositionMs
                // `ProgressResultMapper` reduces each row to a pair; only the second part, the
                // stored data, is emitted.
                val result = dao.selectByProgress(currentStreamId, playerProgressMs, ProgressResultMapper).executeAsList()
                result.forEach { getInteractionsFlow().emit(it.second) }
                checkAndFetchMoreInteractionsFromBackend()
                delay(1000)
            }
        }
    }

    /**
     * Check db based on player progress and fetch more interactions from backend if needed
     */
    private suspend fun checkAndFetchMoreInteractionsFromBackend() {
        // Fetching needs a known end position and stream id, and must not overlap the request made
        // in `open`.
        val duration = remoteDuration ?: return
        val streamId = this.streamId ?: return
        if (opened) return
        val playerProgressListener = activeJobHandle!!
        fetchMoreInteractions(streamId, duration, playerProgressListener.currentPositionMs)
    }

    /**
     * For example, `remoteTs` 60000 and position 12000 give `startSeekMs` "60000" and `seekMs`
     * "12000". A response is awaited only when `initData` is non-null.
     */
    private suspend fun fetchMoreInteractions(streamId: String, remoteTs: Long, currentDuration: Long) {
        withContext(dispatcher) {
            val updatedData = initData?.copy(
                queryParams = mapOf(
                    "streamId" to streamId,
                    "startSeekMs" to remoteTs.toString(),
                    "seekMs" to currentDuration.toString()
                )
            )
            if (updatedData != null) {
                val response = pendingRequest!!.receiveResponse()
                opened = false
                processNetworkResponse(streamId, response)
            }
        }
    }

    /**
     * A null or non-success response leaves all state unchanged.
     */
    private suspend fun processNetworkResponse(streamId: String, response: Result2<InteractionResponse>?) {
        if (response is Result2.Success) {
            // Overwritten even when the response has no extras, and a null here stops further
            // fetching.
            remoteDuration = response.data?.data?.extras?.endSeekMs
            saveDataInDb(streamId, response)
            // For entries with frame timestamps 500, null and 1200, the result is 1200. An empty
            // or missing list keeps the previous value.
            lastTimestamp = response.data?.data?.entries
                ?.maxOfOrNull { it.frameTimeStamp ?: 0L } ?: lastTimestamp
        }
    }

    private suspend fun saveDataInDb(streamId: String, response: Result2<InteractionResponse>?) {
        withContext(dispatcher) {
            if (response is Result2.Success) {
                // Each entry is stored under `streamId`, with the whole entry serialized into
                // `data`.
                response.data?.data?.entries?.forEach { response ->
                    dao.insert(
                        id = response.id,
                        collectionId = streamId,
                        type = response.type,
                        timeStamp = response.timeStamp,
                        frameTimeStamp = response.frameTimeStamp ?: 0L,
                        createdByUserId = response.createdByUserId,
                        userAgent = response.userAgent,
                        data = serializer.json.encodeToString(InteractionMessageSerializer(), response)
                    )
                }
                // For stream "s1" and key "color", this gives id "s1_color" and key "hinf_color".
                response.data?.data?.extras?.attributes?.entries?.forEach { ent ->
                    attributesDao.insert(
                        _id = streamId + "_" + ent.key,
                        channelId = streamId,
                        key = "hinf_" + ent.key,
                        value = serializer.json.encodeToString(InteractionAttribute.serializer(), ent)
                    )
                }
            }
        }
    }

    /**
     * `streamId` is set before the loop starts, because the loop stops once it finds it null.
     */
    suspend fun open(initData: ApiInitData?, streamId: String) {
        withContext(dispatcher) {
            this.streamId = streamId
            opened = true
            val response = pendingRequest!!.receiveResponse()
            opened = false
            processNetworkResponse(streamId, response)
            startPlayerProgressJob()
        }
    }

    /**
     * A null `streamId` skips only the deletes; the state resets below still run.
     */
    suspend fun close(streamId: String?) {
        withContext(dispatcher) {
            if (streamId != null) {
                attributesDao.delete(streamId)
                dao.delete(streamId)
            }
        }
        lastTimestamp = 0L
        remoteDuration = null
        // Clears replayed values so new collectors do not receive the previous stream's data.
        interactionsFlow.value.resetReplayCache()
        scope?.cancel()
        // Clearing the job lets `startPlayerProgressJob` launch a new loop after the next `open`.
        playerProgressJob?.cancel()
        playerProgressJob = null
    }

    fun getInteractionsFlow(): MutableSharedFlow<String> = interactionsFlow.value

    /**
     * Only `p3` and `p8` are used; a null `p8` becomes an empty string.
     */
    private object ProgressResultMapper :
        (String, String, String?, Long?, Long?, String?, String?, String?) -> Pair<String?, String> {
        override fun invoke(
            p1: String,
            p2: String,
            p3: String?,
            p4: Long?,
            p5: Long?,
            p6: String?,
            p7: String?,
            p8: String?
        ): Pair<String?, String> {
            return p3 to (p8 ?: "")
        }
    }

    /**
     * Produces a flow with no replay and no buffer.
     */
    private object InteractionsFlowFactory : () -> MutableSharedFlow<String> {
        override fun invoke(): MutableSharedFlow<String> {
            return MutableSharedFlow()
        }
    }

    /**
     * Keeps only the third and fourth columns.
     */
    private object ObserveChannelAttributes : (String, String, String, String?) -> ChannelAttribute {
        override fun invoke(p1: String, p2: String, p3: String, p4: String?): ChannelAttribute {
            return ChannelAttribute(p3, p4)
        }
    }
}
