package iq

import hp.VibeInteractionListener
import hq.StreamInfo
import interaction.messages.InteractionMessage

/**
 * A recorded vibe's interactions on the backend: opened for the stream set with setStreamInfo, it
 * hands the stream's interactions to the listener and posts the viewer's own.
 */
interface VibeInteractionBackendDS {

    suspend fun open()

    suspend fun close()

    fun updateAttributes()

    fun sendInteraction(message: InteractionMessage?)

    fun setStreamInfo(streamInfo: StreamInfo?)

    fun setListener(listener: VibeInteractionListener?)
}
