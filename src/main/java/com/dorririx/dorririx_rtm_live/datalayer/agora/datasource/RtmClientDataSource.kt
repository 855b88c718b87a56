/*
 * Wraps an RTM SDK client as a coroutine-based data source that opens the connection, logs a user
 * in, joins channels and logs out, turning each SDK callback into a suspending call. Login state
 * (loggedIn, currentUserId) is updated from the callbacks, and connected is updated from the open
 * callback and by close. open and login share one mutex, so connecting and logging in never
 * overlap. initialize must run before open, and configureLogOff, setLogoffTime and
 * setChannelClosed drive a delayed background logout that cancels again once a channel is joined
 * or reported active.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora.datasource

import android.content.Context
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.analytics.events.EventLogger
import datasource.AbstractClientDataSource
import datasource.RtmClient2
import agora.support.AgoraLogger
import agora.support.ResultCallback

/**
 * The SDK client and the event flow are injected; every SDK request in this class goes through
 * rtmSdkClient, either directly or via getRtmSdkClient.
 */
open class RtmClientDataSource constructor(
    private val rtmSdkClient: RtmSdkClient,
    private val rtmClientEventFlow: CallInvitationEventFlow
) : AbstractClientDataSource(), RtmClient2 {

    /**
     * Both stay null until initialize runs, and open throws while either is null.
     */
    private var appContext: Context? = null
    private var appId: String? = null
    /**
     * lateinit, so a login failure reported before initialize throws
     * UninitializedPropertyAccessException when LoginCallback logs the event.
     */
    private lateinit var liveEventsLogger: EventLogger

    //if Rtm is logged in
    private var loggedIn = false
    /**
     * Compared with the requested id in isLoggedInAs and login to decide whether a logout must
     * happen before logging in again.
     */
    private var currentUserId : String? = null

    // early RTM logout strategy
    private var earlyLogOffEnabled = false
    private var logOffBufferMs = 0L
    private var closeJob: Job? = null
    /**
     * Starts as the construction time and can be replaced through setLogoffTime; scheduleClose
     * never fires a logout earlier than this instant.
     */
    private var creationTimeMs = System.currentTimeMillis()

    //is rtm client connected
    private var connected = false

    /**
     * SDK error codes that the login and join callbacks treat as success rather than failure.
     */
    private val alreadyLoggedInErrorCode = 8
    private val alreadyJoinedErrorCode = 6
    private val logTag = "rtm_client_ds"
    private val loginMutex = Mutex()
    /**
     * One bucket per channel id, created lazily by getToken; a null id gets its own entry.
     */
    private val channelStates = HashMap<String?, TokenBucket>()
    /**
     * Passed to every new TokenBucket.
     */
    private val maxWaitMs = 5000
    private val maxAttempts = 2

    fun releaseClient() {
        rtmSdkClient.release()
    }

    /**
     * Only acts when the early log-off strategy is on, and replaces any pending job so at most one
     * delayed logout is outstanding.
     */
    private fun scheduleClose() {
        if (!earlyLogOffEnabled) return
        closeJob?.cancel()
        val now = System.currentTimeMillis()
        val target = now + logOffBufferMs
        // Clamps to creationTimeMs, e.g. now=1000, buffer=500, creationTimeMs=3000 gives target
        // 1500, logoutAt 3000 and a 2000 ms delay.
        val logoutAt = if (target < creationTimeMs) creationTimeMs else target
        val calculatedDelay = logoutAt - now
        // Cancelling closeJob during the delay stops the logout; a failing logout is only logged.
        closeJob = GlobalScope.launch {
            delay(calculatedDelay)
            if (isActive) {
                try {
                    logout()
                } catch(e:Exception) {
                    AgoraLogger.logException(e.message)
                }
            }
        }

    }

    /**
     * Suspends until the SDK callback answers; on success it clears the login flag and user id and
     * yields true, on failure it yields false and leaves the state untouched.
     */
    private suspend fun logoutAwait() = suspendCancellableCoroutine<Boolean> {cont ->
        getRtmSdkClient().getChannelMemberCount(object : ResultCallback<Int> {
            override fun onSuccess(data: Int) {
                setLoggedIn(false)
                setCurrentUserId(null)
                if (cont.isActive) {
                    cont.resume(true)
                }
            }

            override fun onFailure(errorCode: Int?, errorString: String?) {
                if (cont.isActive) {
                    cont.resume(false)
                }
            }
        })
    }


    fun setCurrentUserId(userId: String?) {
        this.currentUserId = userId
    }


    open fun setLoggedIn(isLoggedIn: Boolean) {
        this.loggedIn = isLoggedIn
    }

    /**
     * An active channel cancels any pending delayed logout, and an inactive one schedules a new
     * one.
     */
    open fun updateCloseSchedule(isActive:Boolean) {
        if (isActive)
            closeJob?.cancel()
        else
            scheduleClose()
    }

    /**
     * Cancels the delayed logout first so it cannot run after release; always returns true, since
     * logout errors are logged rather than rethrown.
     */
    override suspend fun close():Boolean {
        closeJob?.cancel()
        try {
            logout()
        } catch (e:Exception) {
            AgoraLogger.logException(e.message)
        } finally {
            // Runs even if logout throws, so the client is always marked disconnected and
            // released.
            connected = false
            releaseClient()
        }
        AgoraLogger.logConnectionClose(logTag)
        return true
    }

    /**
     * Idempotent once connected: later calls return true without touching the SDK.
     */
    override suspend fun open():Boolean {

        closeJob?.cancel()
        AgoraLogger.logConnectionOpen(logTag)
        // Guards against use before initialize.
        if (appContext == null || appId == null) throw Exception("RTM client not initialized")

        // Shares the mutex with login so an initialize and a login request are never in flight
        // together.
        loginMutex.withLock {

            if (connected) return true

            return suspendCancellableCoroutine {cont ->
                AgoraLogger.logConnectionOpen(logTag)
                val callback = object : ResultCallback<Boolean> {
                    override fun onSuccess(data: Boolean) {
                        connected = true
                        if (cont.isActive) {
                            cont.resume(true)
                        }
                    }

                    override fun onFailure(errorCode: Int?, errorString: String?) {
                        connected = false
                        if (cont.isActive) {
                            cont.resumeWithException(Exception(errorString))
                        }
                    }
                }

                // Suspends until initialize reports back; failure sets connected to false and
                // throws an Exception carrying the SDK error string.
                getRtmSdkClient().initialize(appContext, appId, callback)
            }
        }

    }

    /**
     * A null id never counts as logged in, so login with a null user always goes to the SDK.
     */
    private fun isLoggedInAs(userId: String?) = if (userId == null) false else isLoggedIn() && currentUserId == userId
    private suspend fun joinSdkChannel(rtmSdkChannel: RtmClientOperations) = suspendCancellableCoroutine<Boolean> { cont ->
        rtmSdkChannel.logout(JoinChannelCallback(rtmSdkChannel, cont, this))
    }

    /**
     * Polls every 300 ms until the channel's bucket has tokens, returning false if the coroutine
     * is cancelled while waiting, otherwise the result of consume.
     */
    private suspend fun getToken(channelId: String?):Boolean {
        var tokenBucket = channelStates[channelId]
        if (tokenBucket == null) {
            //create a new one
            tokenBucket = TokenBucket(maxWaitMs, maxAttempts)
            channelStates[channelId] = tokenBucket
        }
        while (!tokenBucket.hasTokens()) {
            if (!coroutineContext.isActive) return false
            AgoraLogger.logTokenBucketWait(channelId)
            delay(300)
        }
        AgoraLogger.logJoinTokenConsumed(channelId)
        return tokenBucket.consume()
    }

    override fun isLoggedIn() = loggedIn

    override fun initialize(
        appContext: Context,
        appId: String,
        liveEventsLogger: EventLogger
    ) {
        this.appContext = appContext
        this.appId = appId
        this.liveEventsLogger = liveEventsLogger
    }

    /**
     * Only stores the settings; they take effect the next time scheduleClose runs.
     */
    override fun configureLogOff(logOffBufferMs: Long, useEarlyLogOffStrategy: Boolean) {
        this.logOffBufferMs = logOffBufferMs
        this.earlyLogOffEnabled = useEarlyLogOffStrategy
    }

    override suspend fun events() = getClientEvents().events()
    fun getClientEvents() = rtmClientEventFlow.getEventFlow()
    fun getEventSource() = rtmClientEventFlow
    fun getCallManager() = rtmSdkClient

    /**
     * An early logout scheduled from now on waits at least until logoffTime.
     */
    override fun setLogoffTime(logoffTime: Long) {
        creationTimeMs = logoffTime
    }

    /**
     * Inverts the flag: a closed channel schedules the delayed logout, an open one cancels it.
     */
    override fun setChannelClosed(closed: Boolean) = updateCloseSchedule(!closed)

    fun getAlreadyJoinedErrorCode() = alreadyJoinedErrorCode

    fun getAlreadyLoggedInErrorCode() = alreadyLoggedInErrorCode

    fun getRtmSdkClient() = rtmSdkClient

    /**
     * Skips the SDK call and returns false when no token is granted; a successful join cancels any
     * pending delayed logout.
     */
    suspend fun joinChannel(channelId: String?, rtmSdkChannel: RtmClientOperations):Boolean {
        val canDoNetworkCall = getToken(channelId)
        if (!canDoNetworkCall) return false
        val sdkStatus = joinSdkChannel(rtmSdkChannel)
        if (sdkStatus) {
            updateCloseSchedule(true)
        }
        return sdkStatus
    }

    /**
     * Holds the shared mutex for the whole login, including the delay and the SDK round trip.
     */
    suspend fun login(userId: String?, rtmToken: String?) = loginMutex.withLock {
        // Proceeds when the SDK client reports ready or the requested user is not already the
        // logged-in one; otherwise returns true at once.
        if (rtmSdkClient.isClientReady() || !isLoggedInAs(userId)) {
            if (isLoggedIn() && currentUserId != userId) {
                logoutAwait()
            }
            // Fixed one-second pause before every login request, including ones that followed a
            // logout.
            delay(1000)
            return@withLock suspendCancellableCoroutine<Boolean> { cont ->
                getRtmSdkClient().loginRtm(
                    rtmToken,
                    userId,
                    LoginCallback(this, userId, cont)
                )
            }

        }
        return@withLock true
    }

    /**
     * Clears the local login flag and user id at once and returns true without waiting for the SDK
     * callback, whose result is ignored.
     */
    open suspend fun logout(): Boolean {
        setLoggedIn(false)
        currentUserId = null
        rtmSdkClient.getChannelMemberCount(object : ResultCallback<Int> {
            override fun onSuccess(data: Int) {
                return
            }

            override fun onFailure(errorCode: Int?, errorString: String?) {
                return
            }
        })
        return true
    }

    /**
     * Blocks the calling thread until logout finishes, so it is for callers outside coroutines.
     */
    fun logoutSync(): Boolean {
        var result = false
        runBlocking {
            result = logout()
        }
        return result
    }

    /**
     * Bridges the SDK join callback to the suspended joinSdkChannel caller.
     */
    private class JoinChannelCallback(private val rtmSdkChannel: RtmClientOperations,
                                      private val cont: CancellableContinuation<Boolean>,
                                      private val source: RtmClientDataSource
    ) : ResultCallback<Boolean> {
        override fun onSuccess(data: Boolean) {
            AgoraLogger.logRtmJoinSuccess(rtmSdkChannel.getCurrentChannelId())
            if (cont.isActive) {
                cont.resume(true)
            }
        }

        override fun onFailure(errorCode: Int?, errorString: String?) {
            // Already joined (code 6) resumes with true; any other failure is logged and rethrown
            // to the caller.
            if (errorCode != null && errorCode == source.getAlreadyJoinedErrorCode()) {
                if (cont.isActive) {
                    cont.resume(true)
                }
            } else {
                AgoraLogger.logException(errorString)
                cont.resumeWithException(Exception(errorString))
            }
        }
    }

    /**
     * Bridges the SDK login callback to login, recording the user id only on a real success.
     */
    private class LoginCallback(private val source: RtmClientDataSource,
                                private val userId: String?,
                                private val cont: CancellableContinuation<Boolean>) : ResultCallback<Boolean> {
        override fun onSuccess(data: Boolean) {
            source.setLoggedIn(true)
            source.setCurrentUserId(userId)
            if (cont.isActive)
                cont.resume(true)
        }

        override fun onFailure(errorCode: Int?, errorString: String?) {
            // Already logged in (code 8) marks the source as logged in, but unlike onSuccess it
            // does not record the user id.
            if (errorCode != null && errorCode == source.getAlreadyLoggedInErrorCode()) {
                source.setLoggedIn(true)
            }
            // Every failure is sent to the events logger, including the already-logged-in one that
            // is then reported as success.
            source.liveEventsLogger.logEvent("live_error",errorCode, errorString, "rtm_login", "live", "live_feed", null)
            if (cont.isActive) {
                // Resumes with true when loggedIn is set, either from code 8 or from an earlier
                // login; otherwise throws with the SDK message or a fallback text.
                if (source.isLoggedIn()) {
                    cont.resume(true)
                } else {
                    cont.resumeWithException(Exception(errorString ?: "rtm login failure"))
                }

            }
        }
    }

}
