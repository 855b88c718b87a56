/*
 * Opens and closes a messaging channel over an SDK channel object, using a client data source for
 * login and channel joining. open() logs in first and stops with false if that fails; otherwise it
 * marks both event flows active, joins through the SDK and then decides its result from the SDK's
 * login state. close() waits on the SDK login callback, then always updates the close schedule,
 * marks both flows ready and releases the SDK channel. Events are read from the channel listener's
 * flow, and liveSpec must be assigned before open().
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora.datasource

import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow
import datasource.AbstractChannelDataSource
import datasource.AbstractClientDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine
import agora.support.AgoraLogger
import agora.support.ResultCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

open class RtmChannelDataSource(
    val abstractRtmClientDataSource: AbstractClientDataSource,
    val rtmSdkChannel: RtmClientOperations,
    private val rtmClientEventFlow: CallInvitationEventFlow,
    val rtmChannelListener: RtmChannelEventFlow
) : AbstractChannelDataSource() {
    lateinit var liveSpec: LiveSpec
    private val logTag = "rtm_channel_ds"
    private val expectedErrorCode = 102

    /**
     * The cast runs on first use, so a client data source of another type fails here with
     * ClassCastException, not at construction.
     */
    private val _rtmClientDataSource by lazy {
        abstractRtmClientDataSource as RtmClientDataSource
    }

    /**
     * The inner catch logs callback errors so they never escape; the outer finally keeps the
     * cleanup running in every case, and the result is true unless that cleanup throws.
     */
    override suspend fun close(): Boolean {
        try {
            try{
                joinChannel()
            }catch (exception : Exception){
                AgoraLogger.logException(exception.message)
            }
        }finally {
            _rtmClientDataSource.updateCloseSchedule(false)
            rtmClientEventFlow.getEventFlow().isReady()
            rtmChannelListener.getEventFlow().isReady()
            release()
        }
        return true
    }

    private suspend fun joinChannel() : Boolean {
        // Returns false at once, with no SDK call, when the SDK already reports a login.
        if (rtmSdkChannel.isLoggedIn()) return false
        return suspendCancellableCoroutine { continuation ->
            rtmSdkChannel.login(object : ResultCallback<Boolean> {
                override fun onSuccess(data: Boolean) {
                    AgoraLogger.logRtmLeaveSuccess(rtmSdkChannel.getCurrentChannelId())
                    // The isActive check keeps a callback from resuming a coroutine that was
                    // already cancelled or resumed.
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                }

                override fun onFailure(errorCode: Int?, errorDescription: String?) {
                    // This error code still counts as success
                    if (errorCode != null && errorCode == expectedErrorCode) {
                        if (continuation.isActive) {
                            continuation.resume(true)
                        }
                    } else {
                        AgoraLogger.logException(errorDescription)
                        if (continuation.isActive) {
                            // The exception message is the SDK's description, which may be null.
                            continuation.resumeWithException(Exception(errorDescription))
                        }
                    }
                }
            })
        }
    }

    private suspend fun handleLogin() : Boolean {
        // An unassigned liveSpec throws here and is caught, so open() then returns false.
        return try {
            _rtmClientDataSource.login(liveSpec.userId, liveSpec.rtmToken)
        }catch (exception : Exception) {
            AgoraLogger.logException(exception.message)
            false
        }finally {
            // Runs after success and failure alike, so the login state is logged on every attempt.
            AgoraLogger.logRtmLoginState(abstractRtmClientDataSource.isLoggedIn())
        }
    }

    override suspend fun open(): Boolean {
        AgoraLogger.logConnectionOpen(logTag)
        val isLoginSuccess = handleLogin()
        if (!isLoginSuccess) return false
        rtmClientEventFlow.getEventFlow().isActive()
        rtmChannelListener.getEventFlow().isActive()
        rtmSdkChannel.joinChannel(liveSpec.userId, liveSpec.channelId, liveSpec.streamId, liveSpec.rtmToken, liveSpec.clientRole, rtmChannelListener)
        AgoraLogger.logMessageChannelCreated(rtmSdkChannel, rtmChannelListener)
        // If the SDK reports a login after joining, the result is false; otherwise it is whatever
        // the client data source's joinChannel returns.
        return if (rtmSdkChannel.isLoggedIn()) {
            false
        } else
            _rtmClientDataSource.joinChannel(liveSpec.channelId, rtmSdkChannel)
    }

    override suspend fun getEvents(): Flow<AgoraEvent> {
        return channelEvents.events()
    }

    private fun release() {
        rtmSdkChannel.release()
    }

    /**
     * As a getter, this reads the listener's flow again on each access.
     */
    private val channelEvents get() = rtmChannelListener.getEventFlow()

    fun assignLiveSpec(liveSpec: LiveSpec) {
        this.liveSpec = liveSpec
    }
}
