/*
 * Turns gift messages from the RTM message flow into gift animations on the fragment and ignores
 * every other message type.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.gifting.GiftAnimationModel
import com.dorririx.core.rtmmodel.GiftRtm
import com.dorririx.core.rtmmodel.RtmMessage
import kotlinx.coroutines.flow.FlowCollector

class GiftCollector(private val fragment: VibeCameraFragment) : FlowCollector<RtmMessage> {
    override suspend fun emit(value: RtmMessage) {
        if (value is GiftRtm) {
            fragment.showGiftAnimation(
                GiftAnimationModel(
                    value.data.comment?.text ?: "",
                    value.data.userMeta?.name,
                    value.data.userMeta?.imageUrl,
                    value.data.amount
                )
            )
        }
    }
}
