package store

import com.dorririx.lib_vibe_common_api.data.ReactionsRequest
import com.dorririx.lib_vibe_common_api.data.SendInteractionInitData
import interaction.InteractionsData
import interaction.messages.ReactionInteractionMessage
import interaction.messages.StickyInteractionMessage
import oo.ResultState

/**
 * A vibe's interactions on the backend: the reactions fetched for a request, and a viewer's sticky
 * note or reaction posted.
 */
interface InteractionsStore {

    suspend fun getReactionsFromNetwork(data: ReactionsRequest): ResultState<InteractionsData>

    suspend fun postInteraction(
        data: StickyInteractionMessage,
        sendInteractionInitData: SendInteractionInitData
    ): ResultState<String>

    suspend fun postInteraction(
        data: ReactionInteractionMessage,
        sendInteractionInitData: SendInteractionInitData
    ): ResultState<String>
}
