/*
 * Connects the current canvas session to coroutine flows. start creates a scope if none is running
 * and installs a handler on the canvas. The handler decodes each channel attribute into host data
 * for stateFlow. It parses each raw message, sends the raw text to textFlow unless its type is
 * blacklisted, and passes the parsed message to safeEmitMessage. That function emits each id to
 * messageFlow only once. stop clears the id cache, resets the tracker and cancels the scope, so
 * handler events before start or after stop produce no launched emits.
 */
package com.dorririx.lib_vibe_common_imp.activity

import live.attributes.ChannelAttribute
import live.attributes.MulticastHostBase
import live.attributes.MulticastHostData
import vibe.canvas.CanvasFactory
import vibe.canvas.CanvasIndexTracker
import vibe.canvas.CanvasMessageHandler
import vibe.canvas.CanvasPlayer
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_common_imp.SizeLimitedCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import interaction.messages.InteractionMessage
import interaction.messages.InteractionMessageSerializer
import interaction.messages.UnknownInteractionMessage
import vibe.VibeInteractionRepository

class MessagingDataSourceImp(
    private val vibeRTMDataSourcePlaceholderFactory: CanvasFactory,
    appSerializer: AppSerializer,
    private val poissonPointsGenerator: CanvasIndexTracker,
) : VibeInteractionRepository {

    /**
     * Null until start runs; each handler launch uses scope?.launch, so it is skipped while this
     * is null.
     */
    private var scope: CoroutineScope? = null

    private val vibeWidgetInteractions by lazy {
        // With DROP_OLDEST, tryEmit in the handler always succeeds; once 100 values wait for slow
        // collectors, the oldest is discarded.
        MutableSharedFlow<String?>(
            extraBufferCapacity = 100,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }

    private val vibeInteractionMessage by lazy {
        // Uses the default SUSPEND overflow, so emit in safeEmitMessage waits once 100 values are
        // buffered for a slow collector.
        MutableSharedFlow<InteractionMessage?>(
            extraBufferCapacity = 100,
        )
    }

    private val interactionLoadedFlow by lazy {
        MutableStateFlow<Result<Any>?>(null)
    }

    /**
     * Has no replay and no buffer, so emit waits until every subscriber takes the value, and a
     * value emitted with no subscribers is lost.
     */
    private val vibeInteractionAttributes by lazy {
        MutableSharedFlow<MulticastHostBase?>(
            replay = 0,
            extraBufferCapacity = 0,
        )
    }
    /**
     * Holds the ids already sent to messageFlow; stop clears it, so an id seen before stop can be
     * emitted again after the next start.
     */
    private val emittedMessagesMap by lazy {
        SizeLimitedCache<String, Boolean>(maxSize = 100)
    }
    /**
     * Read once when the instance is built; later platform changes are not seen.
     */
    private val blockedWidgetTypes = PlatformFactory.createPlatform().widgetInteractionBlackList

    private val vibeMessagingListener by lazy {
        object : CanvasMessageHandler {
            override fun handleChannelAttribute(channelAttribute: ChannelAttribute) {
                // An attribute with a null value is dropped and nothing is emitted.
                val data = channelAttribute.value ?: return
                // A key without the prefix and a failed decode both give null, and that null is
                // still emitted to stateFlow.
                val message: MulticastHostData? = try {
                    // Only attributes keyed with the "hinf_" prefix carry host data
                    if (channelAttribute.key.startsWith("hinf_")) {
                        appSerializer.json.decodeFromString<MulticastHostData>(data)
                    } else null
                } catch (e: Exception) {
                    println("Exception in parsing message ${e.message} for $data")
                    null
                }

                scope?.launch {
                    vibeInteractionAttributes.emit(message)
                }
            }

            /**
             * For a null message, the parsed value is null and is not an
             * UnknownInteractionMessage, so it returns true; safeEmitMessage(null) then emits
             * nothing.
             */
            override fun canHandleMessage(message: String?): Boolean {
                val parsedMessage = try {
                    message?.let { appSerializer.json.decodeFromString(InteractionMessageSerializer(), it) }
                } catch (e: Exception) {
                    println("Exception in parsing message ${e.message} for $message")
                    return false
                }
                // Messages of other types are forwarded raw as widget interactions
                if (parsedMessage?.type !in blockedWidgetTypes) {
                    vibeWidgetInteractions.tryEmit(message)
                }
                return if (parsedMessage is UnknownInteractionMessage) {
                    false
                } else {
                    scope?.launch {
                        safeEmitMessage(parsedMessage)
                    }
                    true
                }
            }
        }

    }

    /**
     * Looked up on each access, so calls reach whichever canvas the factory reports now; when it
     * is null, the calls do nothing.
     */
    private val placeholderSession: CanvasPlayer? get() {
        return vibeRTMDataSourcePlaceholderFactory.getCurrentCanvas()
    }

    override fun clear() {
        placeholderSession?.destroy()
    }

    override suspend fun stop() {
        emittedMessagesMap.clear()
        poissonPointsGenerator.reset()
        scope?.cancel()
        vibeWidgetInteractions.resetReplayCache()
        vibeInteractionMessage.resetReplayCache()
    }

    override suspend fun start() {
        // Repeated starts reuse a live scope, but the handler is set again on each call.
        if (scope?.isActive != true) scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        placeholderSession?.setMessageHandler(vibeMessagingListener)
    }

    override fun sendMessage(message: InteractionMessage?) {
        placeholderSession?.onInteraction(message)
    }

    /**
     * Example: the first message with id "a" is stored, emitted, and returns true; a later one
     * with id "a" finds the key and returns false.
     */
    override suspend fun safeEmitMessage(message: InteractionMessage?): Boolean {
        val id = message?.id
        // Messages without an id are never emitted.
        // The check and the put run under the cache's lock, so parallel emits of one id pass once.
        if (id != null && synchronized(emittedMessagesMap) { !emittedMessagesMap.containsKey(id) && emittedMessagesMap.put(id, true) == null }) {
            vibeInteractionMessage.emit(message)
            return true
        }
        return false
    }

    /**
     * Callers get the mutable flow; this class never assigns it, so it stays null unless they set
     * it.
     */
    override val resultFlow: MutableStateFlow<Result<Any>?>
        get() = interactionLoadedFlow
    override val stateFlow: MutableSharedFlow<MulticastHostBase?>
        get() = vibeInteractionAttributes
    override val messageFlow: MutableSharedFlow<InteractionMessage?>
        get() = vibeInteractionMessage

    override val textFlow: MutableSharedFlow<String?>
        get() = vibeWidgetInteractions
}
