package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class StreamIdEvent(val data: String?) :
    AgoraEvent(EventType.streamId()){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamIdEvent) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "StreamIdEvent(data=$data)"
    }
}
