package rtm.mapper

import com.dorririx.core.rtmmodel.AmaRequestRtm
import com.dorririx.core.rtmmodel.AmaRequestRtmData
import com.dorririx.core.rtmmodel.CommentData
import com.dorririx.core.rtmmodel.FlData
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.UserMeta
import com.dorririx.core.rtmmodel.juliertm.LiveChatMessage
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

class LiveChatMapper {
    /**
     * A null message still yields an AmaRequestRtm, with all user, text and id fields null.
     */
    fun map(message: LiveChatMessage?): RtmMessage {
        val data = message?.data
        // Unlike comments, profileIcon is always null here, and registered is always true.
        val metaData = UserMeta(
            profileIcon = null,
            name = data?.userMeta?.name,
            userId = data?.userMeta?.userId,
            registered = true
        )
        val amaRequestRtmData = AmaRequestRtmData(
            userMeta = metaData,
            flData = FlData(null, null),
            commentData = CommentData(
                text = data?.message,
                spId = null,
                false
            ),
            transactionId = data?.transactionId,
            giftId = data?.glId
        )
        val rtmMessage: RtmMessage = AmaRequestRtm(
            userId = data?.userMeta?.userId,
            role = ClientRole.AUDIENCE.ordinal,
            dataStr = amaRequestRtmData,
            msgId = data?.messageId,
            maxts = message?.timeStamp,
        )
        rtmMessage.rtmSrc = 2
        rtmMessage.modStatus = data?.m_stat ?: "nm"
        return rtmMessage
    }
}
