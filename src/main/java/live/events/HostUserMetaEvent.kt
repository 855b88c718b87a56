/*
 * Event tagged with the hostUserMeta type that wraps an optional raw string payload. Equality and
 * hash depend on that string alone, so events with the same text, or both null, are
 * interchangeable as map keys.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class HostUserMetaEvent(val data: String?) :
    AgoraEvent(EventType.hostUserMeta()){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HostUserMetaEvent) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "HostUserMeta(data=$data)"
    }
}
