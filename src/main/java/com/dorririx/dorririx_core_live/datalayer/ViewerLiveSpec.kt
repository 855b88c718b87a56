package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

/**
 * The viewer's connection details: the LiveSpec values plus the playback settings.
 */
data class ViewerLiveSpec(override val userId:String, override val rtmToken: String?, override val rtcToken:String?, override val channelId: String?, override val streamId: String?, override val clientRole: ClientRole, override val rtcUuid:Int,val fps: Int, val resolution:String,
val playUrl:String?,val creatorUid:Int?,val blockId:String,val roomId:String?,val socketUrl:String?) :
    LiveSpec
