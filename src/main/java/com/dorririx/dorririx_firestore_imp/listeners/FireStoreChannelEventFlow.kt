/*
 * Gives an RTM channel event stream that is built on the first request; Kotlin's default lazy is
 * synchronized, so concurrent callers share one instance.
 */
package com.dorririx.dorririx_firestore_imp.listeners

import app.events4.EventStream
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventFlowImp
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow

class FireStoreChannelEventFlow : RtmChannelEventFlow {
    private val eventStream: EventStream by lazy {
        EventFlowImp()
    }

    override fun getEventFlow(): EventStream = eventStream
}
