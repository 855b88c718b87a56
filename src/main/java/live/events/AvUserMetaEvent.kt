/*
 * Event tagged with the avUserMeta type that wraps an optional raw string payload. Equality and
 * hash depend on that string alone, and a null payload hashes to 0.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class AvUserMetaEvent(val data: String?) :
    AgoraEvent(EventType.avUserMeta()){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvUserMetaEvent) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AvUserMeta(data=$data)"
    }
}
