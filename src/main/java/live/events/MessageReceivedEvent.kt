/*
 * Event tagged with the messageReceived type that carries a message text and the sending peer id.
 * Equality requires both fields to match.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class MessageReceivedEvent(val text: String?, private val peerId: String?) : AgoraEvent(EventType.messageReceived()) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageReceivedEvent) return false
        if (text != other.text) return false
        if (peerId != other.peerId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        // The hash is order-sensitive: text first, then peer. For example, a text hash of 2 with a
        // null peer gives 31*2+0 = 62.
        result = 31 * result + (peerId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MessageReceivedEvent(text=$text, peerId=$peerId)"
    }
}
