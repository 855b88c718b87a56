package com.dorririx.injector.vibe

import live.attributes.ChannelAttribute
import vibe.canvas.CanvasMessageHandler
import vibe.canvas.CanvasPlayer
import com.dorririx.core.live.data.BaseLiveRepository
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import live.events.HostUserMetaEvent
import interaction.messages.InteractionMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import app.messaging.ChannelMessageRequest
import vibe.VibeInteractionRepository

/**
 * Forwards canvas interactions to the channel and routes incoming channel messages to the handler;
 * does nothing until play() creates a coroutine scope.
 */
class CreatorVibeRtmDataSourceImpl(
    private val repository: BaseLiveRepository?,
    private val rtmOperations: RtmOperations?,
    private val appSerializer: AppSerializer,
    private val messagingDataSource: VibeInteractionRepository,
) :
    CanvasPlayer {
    var listener: CanvasMessageHandler? = null
        private set

    private var scope: CoroutineScope? = null

    private fun observeCommentRtm() {

        scope?.launch {
            // The canvas takes what it handles (a viewer's comment becomes a sticky note), and every
            // message still goes on to the repository, whose comment list shows the viewers'
            // comments as it does without a vibe.
            repository?.getVibeRtmEntityFlow()?.collect { rtm ->
                listener?.canHandleMessage(rtm?.text)
                rtm?.let {
                    repository?.dispatchRtmMessage(rtm)
                }
            }

        }

        scope?.launch {
            repository?.fetchEvents()?.collect { event ->
                when (event) {
                    is HostUserMetaEvent -> {
                        listener?.handleChannelAttribute(ChannelAttribute("hinf_", event.data))
                    }
                }
            }
        }

        // Runs after both collectors are launched, on the same scope.
        updateAttributes()
    }

    override suspend fun pause() {
        messagingDataSource.stop()
        // Messaging is closed before the scope is cancelled; a later play() then builds a fresh
        // scope.
        scope?.cancel()
    }

    override suspend fun play() {
        // A scope is reused only while active, so reopening after pause() never launches on a
        // cancelled scope.
        if (scope?.isActive != true) {
            scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        }
        // Routing is switched on before the collectors start.
        repository?.setRouteEventsToFlow(true)
        messagingDataSource.start()
        observeCommentRtm()
    }

    override fun onInteraction(vibeInteractionMessage: InteractionMessage?) {
        // A serialization failure yields a null payload, but the request is still sent.
        val serialized = try {
            appSerializer.json.encodeToString(
                InteractionMessage.serializer().nullable, vibeInteractionMessage
            )
        } catch (e: Exception) {
            println("Exception in parsing $vibeInteractionMessage")
            null
        }

        val channelMessageRequest = ChannelMessageRequest(
            serialized,
            vibeInteractionMessage?.type,
            vibeInteractionMessage?.createdByUserId,
            vibeInteractionMessage?.id
        )
        channelMessageRequest.replyId = vibeInteractionMessage?.label
        rtmOperations?.channelOperation?.sendMessage(channelMessageRequest)
    }

    fun updateAttributes() {
        // No-op before play(), since scope is still null.
        scope?.launch {
            rtmOperations?.channelOperation?.syncChannelAttributes()
        }
    }

    override fun destroy() {
        scope?.cancel()
    }

    override fun setMessageHandler(handler: CanvasMessageHandler?) {
        this.listener = handler
    }
}
