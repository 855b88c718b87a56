package hp

import interaction.messages.InteractionMessage

/**
 * Takes what a vibe's backend interactions source reads: the stream ids and the messages.
 */
interface VibeInteractionListener {

    fun onStreamId(streamId: String)

    fun onMessage(message: InteractionMessage)
}
