/*
 * Wraps a sticky message in the API post envelope and encodes it with the JSON instance held by
 * the store helper. It then passes the JSON text and the optional init data to the helper's
 * network send and returns that result directly.
 */
package com.dorririx.lib_vibe_common_imp.interactions

import com.dorririx.lib_vibe_common_api.data.SendInteractionInitData
import interaction.InteractionApiPostData
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString
import interaction.messages.StickyInteractionMessage
import app.state2.Result2

class PostStickyInteractionAction(
    private val data: StickyInteractionMessage,
    private val helper: InteractionsStoreImpl,
    private val sendInteractionInitData: SendInteractionInitData?
) {
    suspend operator fun invoke(scope: CoroutineScope): Result2<String> {
        val apiPostData = InteractionApiPostData(data)
        val json = helper.jsonProvider.json
        val payload = json.encodeToString(apiPostData)
        return helper.sendInteractionToNetwork(sendInteractionInitData, payload)
    }
}
