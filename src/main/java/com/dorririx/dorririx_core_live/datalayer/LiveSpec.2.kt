package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

/**
 * Connection details for a live session. The ids and tokens may be null.
 */
interface LiveSpec {

    val userId:String
    fun getRtcUuid():Int
    fun getChannelId():String?
    fun getStreamId():String?
    fun getRtcToken():String?
    fun getRtmToken():String?
    fun getClientRole(): ClientRole
}
