/*
 * Serializes a reaction message into the API post envelope with the helper's shared JSON instance,
 * then hands that string and the optional init data to the helper's network send and returns its
 * Result2 unchanged.
 */
package com.dorririx.lib_vibe_common_imp.interactions

import com.dorririx.lib_vibe_common_api.data.SendInteractionInitData
import interaction.InteractionApiPostData
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString
import interaction.messages.ReactionInteractionMessage
import app.state2.Result2

class PostReactionInteractionAction(val data:ReactionInteractionMessage, private val helper: InteractionsStoreImpl,
                                    private val sendInteractionInitData: SendInteractionInitData?
) {
    /**
     * A null init data is passed through as is.
     */
    suspend operator fun invoke(scope: CoroutineScope): Result2<String> {
        val apiPostData = InteractionApiPostData(data)
        val serializer = helper.jsonProvider.json
        val jsonStr = serializer.encodeToString(apiPostData)
        return helper.sendInteractionToNetwork(sendInteractionInitData, jsonStr)
    }
}
