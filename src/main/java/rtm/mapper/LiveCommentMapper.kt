/*
 * Builds a NewMessageRtm from a possibly null LiveCommentMessage, with the sender shown as an
 * audience member. It mirrors LiveChatMapper, except that dp comes from profileIcon and there are
 * no transaction or glId fields. Null input still yields a message whose fields are null.
 */
package rtm.mapper

import com.dorririx.core.rtmmodel.CommentData
import com.dorririx.core.rtmmodel.FlData
import com.dorririx.core.rtmmodel.NewMessageRtm
import com.dorririx.core.rtmmodel.NewMessageRtmData
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.UserMeta
import com.dorririx.core.rtmmodel.juliertm.LiveCommentMessage
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

class LiveCommentMapper {
    fun map(message: LiveCommentMessage?): RtmMessage {
        val data = message?.data
        // The user is never anonymous, whatever the incoming payload says.
        val metaData = UserMeta(
            dp = data?.userMeta?.profileIcon,
            name = data?.userMeta?.name,
            profileId = data?.userMeta?.userId,
            isAnonymous = false
        )
        val newMessageRtmData = NewMessageRtmData(
            userMeta = metaData,
            flData = FlData(null, null),
            commentData = CommentData(
                text = data?.message,
                url = null,
                false
            ),
        )
        // cbUid repeats the userId used as profileId, and ts is taken from the outer message, not
        // from its data.
        val rtmMessage: RtmMessage = NewMessageRtm(
            cbUid = data?.userMeta?.userId,
            cbRole = ClientRole.AUDIENCE.ordinal,
            data = newMessageRtmData,
            id = data?.messageId,
            ts = message?.timeStamp,
        )
        rtmMessage.rtmSrc = 2
        // A missing m_stat becomes "nm", matching LiveChatMapper.
        rtmMessage.modStatus = data?.m_stat ?: "nm"
        return rtmMessage
    }
}
