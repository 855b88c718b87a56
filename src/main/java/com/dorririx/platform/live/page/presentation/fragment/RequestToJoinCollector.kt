/*
 * Shows the first stream invite of each emitted list on the live overlay, or clears the invite
 * state.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.common.live.invite.StreamInvite
import kotlinx.coroutines.flow.FlowCollector

class RequestToJoinCollector(private val fragment: LivePageFragment):
    FlowCollector<List<StreamInvite>?> {
    override suspend fun emit(value: List<StreamInvite>?) {
     // Null and empty lists both become null. For example, [a, b] gives a, and [] gives null.
     val invite = if (!value.isNullOrEmpty()) value[0] else null
        fragment.getLiveOverlayViewOf()?.setInviteState(invite)

    }
}
