/*
 * Writes debug output to Android logcat under the "LiveLog" tag for real-time channel, messaging,
 * call-invitation and connection events, gated by compile-time flags. Most logging methods need
 * both the master flag and one category flag to be true, while logException needs only the master
 * flag. All four flags are false, so every method here returns without writing anything. The
 * onRtc…, onRtm…, onChannelEvent and onQualityChanged hooks have empty bodies and record nothing
 * whatever the flags are. No mutable state is held, so callers may invoke any method in any order.
 */
package agora.support

import android.util.Log

import app.events4.EventStream

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent

object AgoraLogger {
    /**
     * Master switch: when false, every gated method returns before building its message, so the
     * string templates are never evaluated.
     */
    private const val logEnabled = false
    /**
     * Gates the messaging, channel, token and invitation logs; for example, with logEnabled true
     * and this false, logTokenBucketWait still returns early.
     */
    private const val rtmLogEnabled = false
    /**
     * Gates only logConnectionOpen; logCloseEnabled below gates only logConnectionClose.
     */
    private const val logOpenEnabled = false
    private const val logCloseEnabled = false

    /**
     * Empty body: the call is accepted but nothing is recorded, whatever the flag values; the
     * other empty hooks behave the same.
     */
    fun onRtcErrorMessage(message: String) {
    }

    fun onRtcJoinSuccess(channelId: String?, uid: Int) {
    }

    fun onRtcFirstFrame(uid: Int) {
    }

    fun onRtcUserOffline(uid: Int, reason: Int) {
    }

    fun onRtcUserJoined(uid: Int) {
    }

    fun onRtcConnectionStateChanged(state: Int, reason: Int) {
    }

    fun onQualityChanged(uuid: Int, quality: Int) {
    }

    fun onRtcRejoin() {
    }

    fun onRtcConnectionInterrupted() {
    }

    fun logTokenBucketWait(channelId: String?) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "waiting for token bucket of $channelId")
    }

    fun logMessageChannelCreated(
        rtmChannel: Any?,
        rtmChannelListener: Any?
    ) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        // Both arguments are interpolated through toString, so a null listener or channel prints
        // as "null".
        Log.d("LiveLog", "message_channel_created $rtmChannel $rtmChannelListener ")
    }

    fun logJoinTokenConsumed(channelId: String?) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "join_token_consume $channelId")
    }

    fun logRtmLeaveSuccess(channelId: String?) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "rtm_leave_success id : $channelId")
    }

    fun logRtmJoinSuccess(channelId: String?) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "rtm_join_success id : $channelId")
    }

    fun logRtmLoginState(rtmLoggedIn: Boolean) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "rtm_login_state : $rtmLoggedIn")
    }

    fun onRtmUuidEvent(uuid: Int?) {
    }

    fun onRtmTypeEvent(uid: Int, type: Any) {
    }

    fun onChannelEvent(any: Any, it: AgoraEvent) {
    }

    fun onRtmEvent(any: Any, uuid: Int) {
    }

    fun onRtcUserEvent(rtcChannelId: String?, uid: Int) {
    }

    fun logIgnoredRtm(rtm: Any, reason: String) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        // rtm is a non-null Any, so toString never fails on null here; reason is printed before
        // the value.
        Log.d("LiveLog", "Ignored rtm, Reason - $reason , Value - ${rtm.toString()}")
    }

    fun onRtmPeersOnline() {
    }

    fun onRtmLeave() {
    }

    fun onRtmStarted() {
    }

    fun logMessageReceived(callback: EventStream, text: String?) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        // The EventStream appears through its toString, which shows which stream received the
        // text.
        Log.d("LiveLog", "message_received $text on $callback ")
    }

    fun logMessageDeliveryFailure() {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "message_delivery_failure")
    }

    fun logMessageDeliverySuccess() {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "message_delivery_success")
    }

    fun logCallInvitationReceived() {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "call_invitation_received")
    }

    fun logCallInvitationAccepted() {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "call_invitation_accepted")
    }

    fun logCallInvitationRejected() {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "call_invitation_rejected")
    }

    fun logCallInvitationEnded() {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "call_invitation_ended")
    }

    fun logCallInvitationFailed() {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "call_invitation_failed")
    }

    fun logSendingMessage(text: String?) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        Log.d("LiveLog", "sending_message $text")
    }

    fun logConnectionClose(source: String) {
        if (logEnabled.not() || logCloseEnabled.not())
            return

        // The caller's source string prefixes the event, so source "X" logs "X close".
        Log.d("LiveLog", "$source close")
    }

    fun logConnectionOpen(source: String) {
        if (logEnabled.not() || logOpenEnabled.not())
            return

        Log.d("LiveLog", "$source open")
    }

    /**
     * Checks only the master flag, so exceptions would be logged even with every category flag
     * off.
     */
    fun logException(message: String?) {
        if (logEnabled.not())
            return

        Log.d("LiveLog", "exception $message")
    }

    fun logAttributesUpdated(attrList: String) {
        if (logEnabled.not() || rtmLogEnabled.not())
            return

        // Takes an already formatted string; no list formatting happens here.
        Log.d("LiveLog", "on_attributes_updated $attrList")
    }
}
