package vibe

import interaction.messages.InteractionMessage
import kotlinx.coroutines.flow.w0_2
import live.attributes.MulticastHostBase

interface VibeInteractionRepository {

    fun getMessageFlow(): w0_2<InteractionMessage>


    /**
     * The payload is typed Any, so collectors must check its type themselves.
     */
    fun getResultFlow(): w0_2<Result<Any>>

    fun getStateFlow(): w0_2<MulticastHostBase>

    fun getTextFlow(): w0_2<String>

    suspend fun connect()

    suspend fun disconnect()

    /**
     * Unlike sendMessage, this suspends and returns a Boolean.
     */
    suspend fun trySend(vibeInteractionMessage: InteractionMessage?):Boolean

    fun clear()

    /**
     * Send an [InteractionMessage]
     */
    fun sendMessage(vibeInteractionMessage: InteractionMessage?)
}
