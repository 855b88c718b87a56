/*
 * Shares one event stream between the call-invitation and RTM channel roles, so listeners using
 * either interface see the same events.
 */
package com.dorririx.dorririx_firestore_imp.listeners

import com.dorririx.dorririx_core_live.datalayer.agora.events.EventFlowImp
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow
import app.events4.EventStream

class EventFlowHolder : CallInvitationEventFlow, RtmChannelEventFlow {
    /**
     * Created with the holder and returned unchanged by every getEventFlow call.
     */
    private val eventFlow: EventFlowImp = EventFlowImp()

    override fun getEventFlow(): EventStream = eventFlow
}
