/*
 * Event tagged with the amaToggle type that carries an optional raw string payload. Equality and
 * hashing use only that payload, so two toggles with identical data, or both null, compare equal.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class AmaToggleEvent(private val data: String?) :
    AgoraEvent(EventType.amaToggle()){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmaToggleEvent) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AmaToggleEvent(data=$data)"
    }
}
