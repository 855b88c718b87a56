package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class RequestBoardEvent(val data: String?) :
    AgoraEvent(EventType.requestBoard()){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestBoardEvent) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "RequestBoardEvent(data=$data)"
    }
}
