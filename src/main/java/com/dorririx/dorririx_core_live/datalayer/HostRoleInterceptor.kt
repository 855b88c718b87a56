/*
 * Reclassifies the RTC host on events that carry one. A uid that shares any bit with the mask's
 * VIDEO value becomes a LocalUserHost, and any other uid becomes a ScreenShareHost, with each
 * change logged. Events without a host, and all events when there is no mask or VIDEO value, pass
 * through unchanged.
 */
package com.dorririx.dorririx_core_live.datalayer

import agora.support.AgoraLogger
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.HasRtcHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.LocalUserHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.ScreenShareHost
import mask.UserIdMask

class HostRoleInterceptor(private val userIdMask: UserIdMask?): EventInterceptor {
    override fun intercept(rtEventResponse: AgoraEvent): AgoraEvent {
        return if(rtEventResponse is HasRtcHost){
            userIdMask?.VIDEO ?: return rtEventResponse
            // Example: with VIDEO 4, uid 6 gives 6 and 4 equal to 4, which is greater than 0, so
            // it becomes a video host.
            if((rtEventResponse.rtcHost.uid and (userIdMask.VIDEO ?: 0)) > 0 ){
                rtEventResponse.rtcHost = LocalUserHost(rtEventResponse.rtcHost.uid)
                AgoraLogger.onRtmTypeEvent(rtEventResponse.rtcHost.uid, "rtc video host")
            }else{
                rtEventResponse.rtcHost = ScreenShareHost(rtEventResponse.rtcHost.uid)
                AgoraLogger.onRtmTypeEvent(rtEventResponse.rtcHost.uid, "rtc non video host")
            }

            rtEventResponse
        }else rtEventResponse
    }
}
