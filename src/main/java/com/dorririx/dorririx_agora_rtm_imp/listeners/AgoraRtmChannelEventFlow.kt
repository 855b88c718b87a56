package com.dorririx.dorririx_agora_rtm_imp.listeners

import com.dorririx.dorririx_agora_rtm_imp.ext.toChannelAttribute
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventFlowImp
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.ChannelEventListener
import eventflow.EventFlow
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

/**
 * Forwards Agora channel callbacks into the ChannelEventListener defaults. The event flow is built
 * on first access.
 */
class AgoraRtmChannelEventFlow : RtmChannelListener,
    ChannelEventListener{


    override val eventFlow: EventFlow by lazy {
        EventFlowImp()
    }

    override fun onMemberJoined(member: RtmChannelMember?) {

    }

    override fun onMemberLeft(member: RtmChannelMember?) {

    }

    override fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?) {
        // A null attribute list stays null rather than becoming an empty list.
        val list = attributes?.map { item ->
            item.toChannelAttribute()
        }
        onAttributesChanged(list, false)
    }

    override fun onMemberCountUpdated(memberCount: Int) {
       updateMemberCount(memberCount)
    }

    override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
        // A null message or member forwards null text or a null user id.
        emitMessage(message?.text, member?.userId)
    }
}
