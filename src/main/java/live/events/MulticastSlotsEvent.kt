/*
 * Event tagged with the multicastSlots type that carries an optional raw string payload. Equality
 * and hashing use only that payload, so a null payload hashes to 0.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class MulticastSlotsEvent(private val data: String?) :
    AgoraEvent(EventType.multicastSlots()) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MulticastSlotsEvent) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MulticastSlots(data=$data)"
    }
}
