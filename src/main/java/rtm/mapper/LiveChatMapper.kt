/*
 * Turns a possibly null LiveChatMessage into an AmaRequestRtm sent as an audience member, copying
 * the sender's id and name, the text, the transaction id and glId. Every field is read through
 * safe calls, so a null message or null data still yields a message, only with null fields, never
 * null itself.
 */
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
    fun map(message: LiveChatMessage?): RtmMessage {
        val data = message?.data
        // Unlike comments, dp is always null here, and the user is never anonymous.
        val metaData = UserMeta(
            dp = null,
            name = data?.userMeta?.name,
            profileId = data?.userMeta?.userId,
            isAnonymous = false
        )
        // FlData is always empty, and the comment carries no url and a false flag, the same as in
        // LiveCommentMapper.
        val amaRequestRtmData = AmaRequestRtmData(
            userMeta = metaData,
            flData = FlData(null, null),
            commentData = CommentData(
                text = data?.message,
                url = null,
                false
            ),
            transactionId = data?.transactionId,
            glId = data?.glId
        )
        // cbUid and the UserMeta profileId both take the sender's userId; id comes from messageId
        // and ts from the message timestamp.
        val rtmMessage: RtmMessage = AmaRequestRtm(
            cbUid = data?.userMeta?.userId,
            cbRole = ClientRole.AUDIENCE.ordinal,
            data = amaRequestRtmData,
            id = data?.messageId,
            ts = message?.timeStamp,
        )
        rtmMessage.rtmSrc = 2
        // A missing m_stat falls back to the literal "nm".
        rtmMessage.modStatus = data?.m_stat ?: "nm"
        return rtmMessage
    }
}
