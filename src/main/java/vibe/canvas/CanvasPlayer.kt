package vibe.canvas

import interaction.messages.InteractionMessage

/**
 * Interface to render the canvas
 */
interface CanvasPlayer {

    /**
     * Pauses the canvas
     */
    suspend fun pause()

    /**
     * Starts or resumes the canvas
     */
    suspend fun play()

    /**
     * Handles an interaction message
     *
     * @param vibeInteractionMessage interaction message received
     */
    fun onInteraction(vibeInteractionMessage: InteractionMessage?)

    /**
     * Destroys the canvas
     */
    fun destroy()

    /**
     * Sets the handler for incoming interaction messages
     *
     * @param messageHandler processes the incoming interaction messages
     */
    fun setMessageHandler(messageHandler: CanvasMessageHandler?)
}
