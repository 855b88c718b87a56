/*
 * Keeps only heart reactions: a null message, null data, null text, or text without "heart" gives
 * null. A match becomes a LiveActionRtm with the shared LikeActionRtmData instance, the sender's
 * userId, the timestamp and no id.
 */
package rtm.mapper

import com.dorririx.core.rtmmodel.LikeActionRtmData
import com.dorririx.core.rtmmodel.LiveActionRtm
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.juliertm.LiveReactionMessage
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

class LiveReactionMapper {
    fun map(message: LiveReactionMessage?): RtmMessage? {
        if (message == null) return null
        val liveReact = message.data ?: return null
        // Lowercasing first means "Heart" and "HEARTS" both match.
        val text = liveReact.text?.lowercase() ?: return null
        if (!text.contains("heart")) return null
        return LiveActionRtm(
            cbUid = liveReact.userMeta?.userId,
            cbRole = ClientRole.AUDIENCE.ordinal,
            data = LikeActionRtmData.instance,
            id = null,
            ts = message.timeStamp
        )
    }
}
