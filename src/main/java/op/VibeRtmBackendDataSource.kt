package op

import com.dorririx.lib_vibe_common_api.data.ReactionsRequest
import interaction.messages.InteractionMessage
import kotlinx.coroutines.flow.Flow

/**
 * The backend's feed of a stream's interactions: connected with the stream's reactions request, it
 * gives the stream's messages and the ids of the streams it moves to.
 */
interface VibeRtmBackendDataSource {

    suspend fun connect(streamId: String, reactionsRequest: ReactionsRequest)

    suspend fun disconnect(streamId: String?)

    fun observeMessages(streamId: String): Flow<List<InteractionMessage>>

    fun observeStreamIds(): Flow<String>
}
