/*
 * Adapts Agora channel callbacks to RtmChannelEventFlow. Attribute updates are converted item by
 * item and passed on with false, received messages are reduced to their text and sender id, and
 * member counts are only stored here.
 */
package com.dorririx.dorririx_agora_rtm_imp.listeners

import com.dorririx.dorririx_agora_rtm_imp.ext.toChannelAttribute
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventFlowImp
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow
import app.events4.EventStream
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

/**
 * Forwards Agora channel callbacks into the RtmChannelEventFlow defaults. The event flow is built
 * on first access.
 */
class AgoraRtmChannelEventFlow : RtmChannelListener,
    RtmChannelEventFlow{


    /**
     * Every getEventFlow call returns this same instance, and Kotlin's default synchronized lazy
     * builds it once even if first accessed from several threads.
     */
    private val eventStream: EventStream by lazy {
        EventFlowImp()
    }

    /** The channel's latest member count, as the SDK last reported it. */
    private var memberCount = 0

    override fun getEventFlow(): EventStream = eventStream

    private fun updateMemberCount(memberCount: Int) {
        this.memberCount = memberCount
    }

    override fun onMemberJoined(member: RtmChannelMember?) {

    }

    override fun onMemberLeft(member: RtmChannelMember?) {

    }

    override fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?) {
        // A null list from the SDK stays null rather than becoming empty, so onAttributesSynced
        // receives null in that case.
        val list = attributes?.map { item ->
            item.toChannelAttribute()
        }
        onAttributesSynced(list, false)
    }

    override fun onMemberCountUpdated(memberCount: Int) {
       updateMemberCount(memberCount)
    }

    override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
        // A null message or member still triggers the call, with a null text or user id in place
        // of the missing value.
        onTextMessage(message?.text, member?.userId)
    }
}
