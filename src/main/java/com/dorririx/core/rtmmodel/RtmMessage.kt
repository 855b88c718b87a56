/*
 * Serves as the base for message types sent through the app's messaging requests. It turns the
 * whole message into JSON with GsonParser.toJson2 and wraps that JSON, together with the type,
 * cbUid and id, in either a peer request or a channel request.
 */
package com.dorririx.core.rtmmodel

import com.dorririx.common.gson.BaseModel
import com.dorririx.common.gson.GsonParser
import app.messaging.ChannelMessageRequest
import app.messaging.PeerMessageRequest

sealed class RtmMessage : BaseModel() {

    abstract var ts: Long?

    abstract val data: BaseRtmData
    abstract val ty: String?
    abstract val id: String?
    abstract val cbUid: String?
    abstract val cbRole: Int?

    @com.google.gson.annotations.SerializedName("src")
    var rtmSrc: Int = 1

    @com.google.gson.annotations.SerializedName("m_stat")
    var modStatus: String? = null

    /**
     * Null here, and subclasses may override it.
     */
    open val defaultModerationStatus: String? get() = null

    fun getPeerMessageRequest(peerID: String): PeerMessageRequest {
        return PeerMessageRequest(GsonParser.toJson2(this), peerID, ty, cbUid, id)
    }

    /**
     * The JSON is produced at the time of each access, so it reflects ts and modStatus as they are
     * at that moment.
     */
    open val channelMessageRequest: ChannelMessageRequest
        get() {
            val ty: String? = this.ty
            val cbUid: String? = this.cbUid
            val id: String? = this.id
            val json = GsonParser.toJson2(this)
            return ChannelMessageRequest(json, ty, cbUid, id)
        }
}
