/*
 * Wraps the outcome of loading an interaction as a nullable Result. It reuses the messageReceived
 * type code, so consumers need the class, not the type code, to tell it apart from
 * MessageReceivedEvent.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class InteractionLoadedEvent(val result: Result<Any?>?) :
    AgoraEvent(EventType.messageReceived()){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InteractionLoadedEvent) return false
        if (result != other.result) return false
        return true
    }

    override fun hashCode(): Int {
        return result?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "InteractionLoaded(result=$result)"
    }
}
