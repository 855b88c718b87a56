/*
 * Carries a member count with equality on that count. The type code is passed as 0 rather than
 * taken from EventType, and only this class can change memberCount.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent

class MemberCountUpdatedEvent protected constructor() :
    AgoraEvent(0) {

    var memberCount: Int = 0
        private set

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is MemberCountUpdatedEvent) return false
        return memberCount == other.memberCount
    }

    override fun hashCode(): Int {
        return memberCount.hashCode()
    }

    override fun toString(): String {
        return "MemberCountUpdatedEvent(memberCount=$memberCount)"
    }
}
