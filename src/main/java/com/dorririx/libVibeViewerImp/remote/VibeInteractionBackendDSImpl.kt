/*
 * Relays a live stream's interaction traffic between a realtime backend source and a listener, and
 * posts outgoing comments and reactions through the interactions store. Callers set the stream
 * info, and normally a listener, before open(), because open reads the stream id both to connect
 * and to start collecting. Without an id, nothing connects or is observed. open builds a coroutine
 * scope on the given dispatcher with a SupervisorJob, starts messaging, connects, and then
 * launches collectors that forward stream ids and messages to the listener. close undoes this, and
 * a later open creates a fresh scope.
 */
package com.dorririx.libVibeViewerImp.remote

import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.dorririx.lib_vibe_common_api.data.ReactionsRequest
import com.dorririx.lib_vibe_common_api.data.SendInteractionInitData
import hp.VibeInteractionListener
import hq.StreamInfo
import hq.VibeInitData2
import iq.VibeInteractionBackendDS
import jp.LoaderDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import interaction.messages.ReactionInteractionMessage
import interaction.messages.StickyInteractionMessage
import interaction.messages.InteractionMessage
import store.InteractionsStore
import vibe.VibeInteractionRepository
import op.VibeRtmBackendDataSource

internal class VibeInteractionBackendDSImpl(
    private val vibeRtmBackendDataSource: VibeRtmBackendDataSource,
    private val interactionsStore: InteractionsStore,
    private val messagingDataSource: VibeInteractionRepository,
    private val isModerationEnabled: Boolean,
    private val dispatcher: CoroutineDispatcher,
    private val vibeInitData: VibeInitData2?,
    private val loaderDataSource: LoaderDataSource?
) : VibeInteractionBackendDS {

    /**
     * Read when each coroutine runs, so a change after open affects later sends.
     * observeBackendRtms keeps the id it read when it was called.
     */
    private var streamInfo: StreamInfo? = null
    private var listener: VibeInteractionListener? = null
    /**
     * Null until the first open. Every launch goes through scope?., so calls made before open
     * launch nothing.
     */
    private var scope: CoroutineScope? = null

    private fun observeBackendRtms() {
        val streamId = streamInfo?.streamId
        if (streamId == null) return

        // Stream ids and messages are collected in separate coroutines. Under the SupervisorJob, a
        // failure in one does not cancel the other.
        scope?.launch {
            vibeRtmBackendDataSource.observeStreamIds().collect { streamId ->
                listener?.onStreamId(streamId)
            }
        }
        scope?.launch {
            // Each emission is a batch, and its messages reach the listener one at a time in batch
            // order.
            vibeRtmBackendDataSource.observeMessages(streamId)
                .collect { messages ->
                    messages.forEach { message ->
                        listener?.onMessage(message)
                    }
                }
        }
    }

    private fun sendInteractionToBackend(message: InteractionMessage) {
        scope?.launch {
            val streamId = streamInfo?.streamId
            // If streamType renders as "live" and the id is 42, this gives
            // "/live/interactions/v1/live/42", so a comment posts to ".../42/chat/comment". With
            // null stream info, both parts render as "null".
            val prefix =
                "/live/interactions/v1/${streamInfo?.streamType}/$streamId"
            // Only sticky and reaction messages are posted. Any other subtype is dropped without
            // notice.
            when (message) {
                is StickyInteractionMessage -> {
                    interactionsStore.postInteraction(
                        data = message,
                        sendInteractionInitData = SendInteractionInitData(
                            path = "$prefix/chat/comment",
                            stream = true,
                            authToken = vibeInitData?.accessToken,
                            null
                        ),
                    )
                }

                is ReactionInteractionMessage -> {
                    interactionsStore.postInteraction(
                        data = message,
                        sendInteractionInitData = SendInteractionInitData(
                            path = "$prefix/chat/reaction",
                            stream = true,
                            authToken = vibeInitData?.accessToken,
                            null
                        ),
                    )
                }

                else -> Unit
            }
        }
    }

    private fun setupBackendRtmSource() {
        scope?.launch {
            val streamId = streamInfo?.streamId ?: return@launch
            // The map is mutable because optional keys are added below. With a sticky id and
            // moderation on, it holds streamId, stickyId and approvedOnly="true".
            val keys = mutableMapOf(
                "streamId" to streamId
            )
            vibeInitData?.stickyId?.let { stickyId ->
                keys["stickyId"] = stickyId
                // The loader is shown only when a sticky id exists, but hideLoader still runs
                // after connect in every case.
                loaderDataSource?.showLoader()
            }
            if (isModerationEnabled) {
                keys["approvedOnly"] = "true"
            }
            vibeRtmBackendDataSource.connect(
                streamId = streamId,
                reactionsRequest = ReactionsRequest(
                    path = "live/interactions/v1/stream",
                    stream = true,
                    authToken = vibeInitData?.accessToken,
                    keys = keys
                )
            )
            // Reached only after connect returns. If connect throws, this line is skipped.
            loaderDataSource?.hideLoader()
        }
    }

    /**
     * Stops messaging, disconnects the current stream id (which may be null), then cancels the
     * scope, which ends every collector.
     */
    override suspend fun close() {
        messagingDataSource.stop()
        vibeRtmBackendDataSource.disconnect(streamInfo?.streamId)
        scope?.cancel()
    }

    override suspend fun open() {
        // An active scope is reused, so a second open without close starts messaging, connect and
        // the collectors again.
        if (scope?.isActive != true) {
            scope = CoroutineScope(dispatcher + SupervisorJob())
        }
        messagingDataSource.start()
        setupBackendRtmSource()
        observeBackendRtms()
    }

    /**
     * Adds another message collector for the current stream. It runs alongside any existing one
     * until the scope is cancelled.
     */
    override fun updateAttributes() {
        scope?.launch {
            val streamId = streamInfo?.streamId ?: return@launch
            vibeRtmBackendDataSource.observeMessages(streamId).collect { messages ->
                messages.forEach { message ->
                    listener?.onMessage(message)
                }
            }
        }
    }

    override fun sendInteraction(message: InteractionMessage?) {
        // If the message is null, ignore the call immediately.
        if (message == null) return
        // Posts only when the stream status is done. Any other status, or null stream info, drops
        // the message.
        if (streamInfo?.status == StreamStatus.done) {
            sendInteractionToBackend(message)
        }
    }

    /**
     * Only stored here. It takes effect when code later reads it.
     */
    override fun setStreamInfo(streamInfo: StreamInfo?) {
        this.streamInfo = streamInfo
    }

    override fun setListener(listener: VibeInteractionListener?) {
        this.listener = listener
    }

    fun getListener(): VibeInteractionListener? = listener

    fun getStreamInfo(): StreamInfo? = streamInfo
}
