/*
 * Event tagged with the layoutChanged type that carries an optional raw string payload. Equality
 * and hashing use only that payload, and a null payload hashes to 0.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class LayoutChangedEvent(val data: String?) :
    AgoraEvent(EventType.layoutChanged()){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LayoutChangedEvent) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "LayoutChangedEvent(data=$data)"
    }
}
