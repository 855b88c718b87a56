/*
 * Session identity shared by live specs: user and RTC ids, channel, stream, tokens and client
 * role.
 */
package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

interface LiveSpec{
    val userId: String
    val rtcUuid: Int
    val channelId: String?
    val streamId: String?
    val rtcToken: String?
    val rtmToken: String?
    val clientRole: ClientRole
}
