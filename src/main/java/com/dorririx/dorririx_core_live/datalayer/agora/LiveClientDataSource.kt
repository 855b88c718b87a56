/*
 * Drives an RTM client and an RTC client together as one ControlSource. initialize only stores the
 * context, a weak reference to the activity, the app id and the event logger. isActive then
 * initializes both clients from these values and opens RTM before RTC, while isReady closes both.
 * initialize must run before isActive, or isActive throws.
 */
package com.dorririx.dorririx_core_live.datalayer.agora

import android.app.Activity
import android.content.Context
import app.analytics.events.EventLogger
import agora.support.AgoraLogger
import com.dorririx.dorririx_core_live.datalayer.ControlSource
import java.lang.ref.WeakReference
import datasource.AbstractClientDataSource
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource

class LiveClientDataSource(private val rtmClientDataSource: AbstractClientDataSource,private val rtcClientDataSource: RtcClientDataSource):ControlSource {
    private var appContext :Context?=null
    /**
     * Held weakly, so the RTC client may receive a null activity once the activity has been
     * collected.
     */
    private var activityRef :WeakReference<Activity>?=null

    private var appId:String?=null
    private val logTag: String = "agora_client_ds"
    private lateinit var liveEventsLogger: EventLogger

    /**
     * Closes RTM before RTC, and reports an exception from either close as false instead of
     * rethrowing it.
     */
    override suspend fun isReady(): Boolean {
        AgoraLogger.logConnectionClose(logTag)
        // If the RTM close throws, the RTC close still runs and false is returned.
        return try {
            try {
                rtmClientDataSource.close()
            } finally {
                rtcClientDataSource.close()
            }
            true
        } catch (e: Exception) {
            AgoraLogger.logException("unable to close $logTag $e")
            false
        }
    }

    /**
     * Throws instead of returning false when initialize has not run, because this check and both
     * initialize calls sit outside the try. Each call initializes both clients again before
     * opening them.
     */
    override suspend fun isActive(): Boolean {
        AgoraLogger.logConnectionOpen(logTag)
        if (appContext == null || appId == null)
            throw Exception("Agora Client not initialized")
        rtmClientDataSource.initialize(
            appContext!!,
            appId!!,
            liveEventsLogger
        )
        rtcClientDataSource.initialize(
            appContext!!, activityRef?.get(),appId!!
        )

        return try {
            // The RTC client is only opened once the RTM client opened successfully
            val rtmOpened = rtmClientDataSource.open()
            if (rtmOpened) {
                rtcClientDataSource.open()
            }
            // Returns false when the RTM open reports false and RTC stays closed, or when an
            // exception is thrown.
            rtmOpened
        } catch (e: Exception) {
            AgoraLogger.logException("unable to open $logTag $e")
            false
        }
    }


    fun initialize(appContext: Context, activity: Activity?, appId: String, liveEventsLogger: EventLogger){
        this.appContext = appContext
        this.activityRef = WeakReference(activity)
        this.appId = appId
        this.liveEventsLogger = liveEventsLogger
    }

    /**
     * Passes the log-off buffer and the early-strategy flag straight to the RTM client; the RTC
     * client is not involved.
     */
    fun setLogOffStrategy(logOffBufferMs: Long, useEarlyLogOffStrategy: Boolean) {
        rtmClientDataSource.configureLogOff(logOffBufferMs,useEarlyLogOffStrategy)
    }
}
