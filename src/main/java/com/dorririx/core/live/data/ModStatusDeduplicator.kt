/*
 * Reports an RTM message as a duplicate when it has no id, or when its moderation status matches
 * the one last stored for that id. Statuses are kept in a LimitedLinkedHashMap sized 1000.
 */
package com.dorririx.core.live.data

import com.dorririx.core.rtmmodel.RtmMessage

class ModStatusDeduplicator : RtmMessageFilter {
    private val seenStatuses = LimitedLinkedHashMap<String, String>(1000)

    override fun isDuplicate(rtmMessage: RtmMessage): Boolean {
        val id = rtmMessage.id ?: return true
        // A missing status is stored as empty text, so a null status and an empty status match.
        val status = rtmMessage.modStatus ?: ""
        if (seenStatuses[id] == status) return true
        seenStatuses[id] = status
        return false
    }
}
