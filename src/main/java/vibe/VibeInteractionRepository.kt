/*
 * Declares an interaction channel that exposes messages, text and host state as SharedFlows and
 * the latest Result as a StateFlow.
 */
package vibe

import interaction.messages.InteractionMessage
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import live.attributes.MulticastHostBase

interface VibeInteractionRepository {

    val messageFlow: SharedFlow<InteractionMessage?>


    val resultFlow: StateFlow<Result<Any>?>

    val stateFlow: SharedFlow<MulticastHostBase?>

    val textFlow: SharedFlow<String?>

    suspend fun start()

    suspend fun stop()

    /**
     * Returns a Boolean result, while sendMessage returns nothing.
     */
    suspend fun safeEmitMessage(message: InteractionMessage?):Boolean

    fun clear()

    /**
     * Send an [InteractionMessage]
     */
    fun sendMessage(message: InteractionMessage?)
}
