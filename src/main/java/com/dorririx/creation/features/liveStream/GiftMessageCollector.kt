/*
 * Receives real-time messages as a flow collector and turns each gift message into a gift
 * animation model that the stream camera fragment plays. Any other message type is ignored. emit
 * only forwards each value to the private handler, which runs in the collecting coroutine.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.gifting.GiftAnimationModel
import com.dorririx.core.rtmmodel.GiftRtm
import com.dorririx.core.rtmmodel.RtmMessage
import kotlinx.coroutines.flow.FlowCollector

class GiftMessageCollector(
    private val fragment: StreamCameraFragment
) : FlowCollector<RtmMessage> {

    override suspend fun emit(value: RtmMessage) {
        handleGiftMessage(value)
    }

    private suspend fun handleGiftMessage(message: RtmMessage) {
        when (message) {
            is GiftRtm -> {
                // A missing gift url becomes an empty string, while user name and image may stay
                // null.
                val giftModel = GiftAnimationModel(
                    imgUrl = message.data.commentData?.url ?: "",
                    name = message.data.userMeta?.name,
                    dp = message.data.userMeta?.dp,
                    price = message.data.getPrice()
                )
                // The price comes from the gift data's getPrice, and the animation is started once
                // for every gift message collected.
                fragment.showGiftAnimation(giftModel)
            }
            else -> {}
        }
    }
}
