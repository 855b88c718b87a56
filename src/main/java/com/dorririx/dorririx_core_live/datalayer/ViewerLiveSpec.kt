package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

/**
 * Only userId and the values in LiveSpec can be read from outside. The tokens, channel and stream
 * ids, role and rtcUuid are private and exposed only through the getters below.
 */
data class ViewerLiveSpec(override val userId:String, private val rtmToken: String?, private val rtcToken:String?, private val channelId: String?, private val streamId: String?, private val clientRole: ClientRole, private val rtcUuid:Int,val fps: Int, val resolution:String,
val playUrl:String?,val creatorUid:Int?,val blockId:String,val roomId:String?,val socketUrl:String?) :
    LiveSpec {
    override fun getRtcUuid(): Int {
        return rtcUuid
    }

    override fun getChannelId(): String? {
        return channelId
    }

    override fun getStreamId(): String? {
        return streamId
    }

    override fun getRtcToken(): String? {
        return rtcToken
    }

    override fun getRtmToken(): String? {
        return rtmToken
    }

    override fun getClientRole(): ClientRole {
        return clientRole
    }
}
