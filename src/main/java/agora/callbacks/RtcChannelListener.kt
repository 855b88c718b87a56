/*
 * Forwards per-channel Agora callbacks: a successful join is logged with the channel id and
 * published as a GenericEvent on this instance's own eventFlow, while remote user joins are only
 * logged. A null rtcChannel still logs, with a null channel id.
 */
package agora.callbacks

import agora.support.AgoraLogger
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventFlowImp
import com.dorririx.dorririx_core_live.datalayer.agora.events.GenericEvent
import io.agora.rtc.IRtcChannelEventHandler
import io.agora.rtc.RtcChannel

class RtcChannelListener : IRtcChannelEventHandler() {
    val eventFlow = EventFlowImp()

    override fun onJoinChannelSuccess(rtcChannel: RtcChannel?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(rtcChannel, uid, elapsed)
        AgoraLogger.onRtcJoinSuccess(rtcChannel?.channelId(), uid)
        eventFlow.onEvent(GenericEvent())
    }
    override fun onUserJoined(rtcChannel: RtcChannel?, uid: Int, elapsed: Int) {
        super.onUserJoined(rtcChannel, uid, elapsed)
        AgoraLogger.onRtcUserEvent(rtcChannel?.channelId(), uid)
    }
}
