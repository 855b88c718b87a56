/*
 * Dispatches a raw JSON payload by its numeric message key: Gson first turns the JSON object into
 * the typed message class, then the matching mapper converts it. Keys 22, 15 and 0 go to the
 * comment, chat and reaction mappers, and any other key gives null.
 */
package rtm.mapper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.juliertm.LiveChatMessage
import com.dorririx.core.rtmmodel.juliertm.LiveCommentMessage
import com.dorririx.core.rtmmodel.juliertm.LiveReactionMessage

object RtmMapper {
    fun map(gson: JsonDeserializationContext?, messageKey: Int, messageData: JsonObject?): RtmMessage? {
        return when (messageKey) {
            22 -> {
                // gson is force-unwrapped, so a null context throws for the three handled keys but
                // not for others.
                val message: LiveCommentMessage? = gson!!.deserialize(
                    messageData, LiveCommentMessage::class.java
                )
                LiveCommentMapper().map(message)
            }
            15 -> {
                val message: LiveChatMessage? = gson!!.deserialize(
                    messageData, LiveChatMessage::class.java
                )
                LiveChatMapper().map(message)
            }
            0 -> {
                val message: LiveReactionMessage? = gson!!.deserialize(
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
