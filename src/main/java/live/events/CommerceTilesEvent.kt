/*
 * Event tagged with the commerceTiles type that carries an optional raw payload and a synced flag.
 * Two events are equal only when both the payload and the flag match.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class CommerceTilesEvent(
    val data: String?,
    val isSynced: Boolean
) :
    AgoraEvent(EventType.commerceTiles()){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommerceTilesEvent) return false

        if (data != other.data) return false
        if (isSynced != other.isSynced) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        // Boolean hashes as 1231 for true and 1237 for false. For example, a data hash of 5 with
        // isSynced true gives 31*5+1231 = 1386.
        result = 31 * result + isSynced.hashCode()
        return result
    }

    override fun toString(): String {
        return "CommerceTilesEvent(data=$data, isSynced=$isSynced)"
    }
}
