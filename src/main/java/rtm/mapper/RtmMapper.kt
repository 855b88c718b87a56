package rtm.mapper

import com.google.gson.h_2
import com.google.gson.l
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.juliertm.LiveChatMessage
import com.dorririx.core.rtmmodel.juliertm.LiveCommentMessage
import com.dorririx.core.rtmmodel.juliertm.LiveReactionMessage

object RtmMapper {
    /**
     * Unknown keys give null. For the three handled keys, a null gson throws through !!.
     */
    fun map(gson: h_2?, messageKey: Int, messageData: l?): RtmMessage? {
        return when (messageKey) {
            22 -> {
                // A null parsed message is still passed on, because each mapper accepts null.
                val message: LiveCommentMessage? = gson!!.a(
                    messageData, LiveCommentMessage::class.java
                )
                LiveCommentMapper().map(message)
            }
            15 -> {
                val message: LiveChatMessage? = gson!!.a(
                    messageData, LiveChatMessage::class.java
                )
                LiveChatMapper().map(message)
            }
            0 -> {
                val message: LiveReactionMessage? = gson!!.a(
                    messageData, LiveReactionMessage::class.java
                )
                LiveReactionMapper().map(message)
            }
            else -> {
                null
            }
        }
    }
}
