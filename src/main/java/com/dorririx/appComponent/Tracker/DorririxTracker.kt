/*
 * Collects named app events, adds shared attributes to them, and sends them through a tracker
 * whose emitter and queues are set up from a JSON config stored in preferences. Public calls such
 * as trackButton, trackBundleEvent and the session callbacks all end in trackEventInQueue, which
 * checks the enable gates, normalizes the name, builds the Event and posts it to the main thread.
 * sendQueuedEvent then either parks the event in pendingEvents while initialized is false, or
 * hands it to TrackerHolder. initAndFlush runs on IO coroutines from initAndroidTrackerAsync,
 * flushEvent and setLocation; it builds the emitter, subject and tracker when TrackerHolder is not
 * yet initialized, then drains pendingEvents.
 */
package com.dorririx.appComponent.Tracker

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.model.UserSession
import com.dorririx.common.events.DorririxEventMap
import com.dorririx.common.extentions.toMap
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.AppIdManager
import com.dorririx.common.network.ClientInfo
import com.dorririx.common.network.ServerTimeOffset
import com.dorririx.common.user.UserApi
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.core.util.DataSaverManager
import com.dorririx.core.util.DorririxLiteConfig
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.base.extentions.optionalBoolean
import com.snowplowanalytics.snowplow.tracker.DevicePlatforms
import com.snowplowanalytics.snowplow.tracker.EventQueue
import com.snowplowanalytics.snowplow.tracker.constants.FlushReasonEnum
import com.snowplowanalytics.snowplow.tracker.emitter.HttpMethod
import com.snowplowanalytics.snowplow.tracker.emitter.RequestSecurity
import com.snowplowanalytics.snowplow.tracker.utils.LogLevel
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import ui.NetworkChecker
import analytics.Analytics
import tracker.Constants
import tracker.Emitter
import tracker.Subject
import tracker.TrackerHolder
import session.SessionConfig
import session.SessionListener
import events.Event
import events.EventBuilder

object DorririxTracker {
    private var TAG = "DorririxTracker"
    /**
     * Starts true, so events are queued before the config is read; initAndFlush overwrites it from
     * the stored "te" flag.
     */
    private var trackingEnabled = true
    /**
     * Created on the first queued event and set back to null after initAndFlush dispatches its
     * contents, so null means nothing is waiting.
     */
    private var pendingEvents: MutableList<Event>? = null

    /**
     * Read by queueEvent to choose between buffering and direct dispatch. It is only set to true
     * at the end of the setup branch of initAndFlush.
     */
    @Volatile
    private var initialized: Boolean = false


    // holds events back until the tracker has been set up
    @Synchronized
    private fun queueEvent(event: Event): Boolean {
        // Both this method and initAndFlush are @Synchronized on the same object. An event is
        // therefore either added before the drain loop runs or sees initialized already true, so
        // it cannot slip in between.
        if (initialized) return false
        if (pendingEvents == null) {
            pendingEvents = ArrayList()
        }
        pendingEvents!!.add(event)
        return true
    }

    /**
     * Screen name, server offset and data-saver state are read here on the calling thread, when
     * the event is recorded. They are not read later, when the posted send runs.
     */
    private fun buildEvent(eventName: String, attributes: Map<String, String>, queueId: String): Event {
        val eventMap = DorririxEventMap()
        eventMap.putAll(attributes)
        eventMap["screen"] = Analytics.screenName
        eventMap["server_offset"] = ServerTimeOffset.get()
        eventMap["dataSaver"] = DataSaverManager.isEnabled().toString()
        return EventBuilder.builder().eventData(eventName, eventMap, queueId).build()
    }

    /**
     * Resolved lazily the first time initAndFlush builds an emitter. The !! throws at that point
     * if the dependency holder returns null.
     */
    private val networkConnectionManager: NetworkChecker by lazy {
        AppComponentHolder.getDependencies()!!.invoke().networkChecker
    }


    @Synchronized
    private fun initAndFlush(flushTag: String, context: Context? = null) {

        // Setup runs only while TrackerHolder reports it is not initialized. Later calls skip
        // straight to draining pendingEvents.
        if (!TrackerHolder.isInitialized()) {
            var trackerEndpoint = UserApi.BASE_URL
            val queueMap = HashMap<EventQueue.EventQueueIds, EventQueue.a_2?>()
            val ctx = context ?: AppContextHolder.context
            var emitterEnabled = false

            // drop a trailing slash from the base url
            if (!TextUtils.isEmpty(trackerEndpoint)) {
                // For example, a base of "base/" becomes "base", so the submit path is appended
                // without a double slash.
                if (trackerEndpoint.endsWith("/")) {
                    trackerEndpoint =
                        trackerEndpoint.substring(0, trackerEndpoint.length - 1)
                }
            }
            // add the data endpoint at the end.
            var defaultEndpoint: String = trackerEndpoint + "/v1/app-events/submit"
            // Both timeouts default to 600 seconds unless the stored config gives "bto" or "fto".
            var sessionTimeoutInSeconds = 600
            var foregroundTimeoutSeconds = 600

            var bufferSize = 50000

            // tracker config saved in preferences
            val trackerDataJsonStr: String? = SharedPrefs.instance.getString("tracker_data", null)
            // With no stored config, every setting keeps its default and the emitter stays
            // stopped, because emitterEnabled is false.
            if (!TextUtils.isEmpty(trackerDataJsonStr)) {
                try {
                    val trackerDataJson = JSONObject(trackerDataJsonStr)
                    trackingEnabled = trackerDataJson.optBoolean("te", true)
                    emitterEnabled = trackerDataJson.optBoolean("de", false)

                    // This is the fallback uri only for queues listed under "tqaV2". Queues added
                    // after the parse use defaultEndpoint instead.
                    val endpoint = trackerDataJson.optString("dn", defaultEndpoint)
                    // Start Queues
                    if (trackerDataJson.optJSONObject("tqaV2") != null) {
                        val tqaV2 = trackerDataJson.optJSONObject("tqaV2")

                        //Q0[0,50], Q1[1,25],Q2[2,10],Q3[3,4]
                        var q = tqaV2!!.optJSONObject(EventQueue.EventQueueIds.q_0.queueValue)
                        if (q != null) {
                            val threshold = q.optInt("eth", 50)
                            val uri = q.optString("uri", endpoint)
                            addQueue(
                                threshold, uri,
                                EventQueue.EventQueueIds.q_0.queueValue, queueMap
                            )
                        }
                        q = tqaV2.optJSONObject(EventQueue.EventQueueIds.q_1.queueValue)
                        if (q != null) {
                            val threshold = q.optInt("eth", 25)
                            val uri = q.optString("uri", endpoint)
                            addQueue(
                                threshold, uri,
                                EventQueue.EventQueueIds.q_1.queueValue, queueMap
                            )
                        }
                        q = tqaV2.optJSONObject(EventQueue.EventQueueIds.q_2.queueValue)
                        if (q != null) {
                            val threshold = q.optInt("eth", 10)
                            val uri = q.optString("uri", endpoint)
                            addQueue(
                                threshold, uri,
                                EventQueue.EventQueueIds.q_2.queueValue, queueMap
                            )
                        }
                        q = tqaV2.optJSONObject(EventQueue.EventQueueIds.q_3.queueValue)
                        if (q != null) {
                            val threshold = q.optInt("eth", 4)
                            val uri = q.optString("uri", endpoint)
                            addQueue(
                                threshold, uri,
                                EventQueue.EventQueueIds.q_3.queueValue, queueMap
                            )
                        }
                    }
                    // End Queues

                    val serverBufferSize = trackerDataJson.optInt("bl", -1)
                    // A value of -1 is treated as absent. With no "bl" the buffer stays 50000, but
                    // "bl": 0 would set it to 0. The same rule applies to bto and fto below.
                    bufferSize = if (serverBufferSize != -1) serverBufferSize else bufferSize

                    sessionTimeoutInSeconds = trackerDataJson.optInt("bto", -1)
                        .let { if (it == -1) sessionTimeoutInSeconds else it }
                    foregroundTimeoutSeconds = trackerDataJson.optInt("fto", -1)
                        .let { if (it == -1) foregroundTimeoutSeconds else it }
                } catch (ie: JSONException) {
                    // A parse error leaves any queues and flags already read in place. The steps
                    // after that point keep their defaults.
                    ie.printStackTrace()
                }
            }
            // Fills in each queue the config did not supply, with thresholds 50, 25, 10 and 4
            // against defaultEndpoint. This means all four ids are always present in queueMap when
            // the emitter is built.
            if(!queueMap.containsKey(EventQueue.EventQueueIds.q_0)) {
                addQueue(
                    50, defaultEndpoint,
                    EventQueue.EventQueueIds.q_0.queueValue, queueMap
                )
            }
            if(!queueMap.containsKey(EventQueue.EventQueueIds.q_1)) {
                addQueue(
                    25, defaultEndpoint,
                    EventQueue.EventQueueIds.q_1.queueValue, queueMap
                )
            }
            if(!queueMap.containsKey(EventQueue.EventQueueIds.q_2)) {
                addQueue(
                    10, defaultEndpoint,
                    EventQueue.EventQueueIds.q_2.queueValue, queueMap
                )
            }
            if(!queueMap.containsKey(EventQueue.EventQueueIds.q_3)) {
                addQueue(
                    4, defaultEndpoint,
                    EventQueue.EventQueueIds.q_3.queueValue, queueMap
                )
            }

            // The emitter is built even when emitterEnabled is false; it is only started when the
            // stored "de" flag was true.
            val emitter = Emitter.Builder(ctx)
                .setCallback(null)
                .setSendLimit(1)
                .setBufferSize(bufferSize)
                .setThresholds(queueMap)
                .setRequestConfig(networkConnectionManager)
                .build()

            //if server sends true then start the emitter
            if (emitterEnabled) {
                emitter.start()
            }

            // The user id and tracking flag set here are reset by clearUserContext and restored by
            // refreshUserContext.
            val subject = Subject.Builder().context(ctx).build()
            subject.setAppId(AppIdManager.getInstance().appId)
            subject.setDomainUserId(AppIdManager.getInstance().namespace.toString())
            subject.setPlatform(AppIdManager.getInstance().platform)
            subject.setUserId(UserManager.getInstance().userId)
            subject.setUserTrackingEnabled(UserSession.getInstance().followRequest?.isEnabled.optionalBoolean())

            val trackerBuilder = TrackerHolder.Builder(emitter, "dorririx", ctx.packageName, ctx)
                .level(LogLevel.OFF)
                .base64(false)
                .platform(DevicePlatforms.Mobile)
                .subject(subject)
                .threadCount(max(3, Runtime.getRuntime().availableProcessors()))
                .sessionContext(true)
                .mobileContext(true)
                .geoLocationContext(false)
                .applicationCrash(false)
                .lifecycleEvents(true)
                .backgroundTimeout(sessionTimeoutInSeconds)
                .foregroundTimeout(foregroundTimeoutSeconds)
                .sessionListener(sessionListener)
                .flushTag(flushTag)

            TrackerHolder.initialize(flushTag, trackerBuilder)
            // Registers the callbacks below, so the session code can query client info and send
            // events back through trackEventWithParams.
            SessionConfig.setCallbacks(DorririxTrackerCallbacks())
            val trackerEmitter = TrackerHolder.getInstance()?.emitter
            // HTTPS and POST are set only when the emitter is not running, as happens when "de"
            // was false.
            if (trackerEmitter != null && !trackerEmitter.isRunning()) {
                trackerEmitter.setSecurity(RequestSecurity.HTTPS)
                trackerEmitter.setMethod(HttpMethod.POST)
            }

            // Set only after TrackerHolder.initialize, so queueEvent keeps buffering until a
            // tracker exists to receive events.
            initialized = true
        }
        // Runs on every call, including when setup was skipped. Events buffered before setup are
        // sent in the order they arrived.
        if (pendingEvents != null) {
            for (event in pendingEvents!!) {
                dispatchEvent(event)
            }
            pendingEvents = null
        }
    }

    private fun dispatchEvent(event: Event) {
        // The event is dropped quietly if TrackerHolder has no instance.
        TrackerHolder.getInstance()?.track(event)
    }

    /**
     * An empty session id sends nothing. For example, initTime 1000 and endTime 61000 give
     * duration "60000", in whatever unit the listener reports.
     */
    private fun sendSessionInfo(sessionId: String, initTime: Long, endTime: Long) {
        if (!TextUtils.isEmpty(sessionId)) {
            val eventParams = ArrayMap<String, String>()
            eventParams["session_id"] = sessionId
            eventParams["init_time"] = initTime.toString()
            eventParams["duration"] = (endTime - initTime).toString()
            trackEventWithParams("session_info", eventParams)
        }
    }

    /**
     * queueEvent returns true when it has buffered the event, so nothing more happens here.
     * Otherwise initAndFlush may run first, and the event is dispatched immediately.
     */
    private fun sendQueuedEvent(event: Event) {
        if (!queueEvent(event)) {
            if (TrackerHolder.isInitialized()) {
                // Because TrackerHolder is initialized here, initAndFlush skips setup and only
                // drains any pendingEvents.
                initAndFlush(FlushReasonEnum.NullInstance.value)
            }
            dispatchEvent(event)
        }
    }
    fun trackButton(buttonName: String) {
        trackButtonDetails( buttonName)
    }
    fun trackButtonStatus(buttonName: String, status: String?) {
        trackButtonDetails( buttonName, status)
    }

    /**
     * The status and msg attributes are added only when they are non-null. The button name itself
     * becomes the event name.
     */
    fun trackButtonDetails(
        buttonName: String,
        status: String? = null,
        msg: String? = null
    ) {
        val attributes = java.util.HashMap<String, String>()
        status?.let {
            attributes["status"] = it
        }
        msg?.let {
            attributes["msg"] = it
        }
        trackEventWithParams(buttonName, attributes)
    }
    private val sessionListener = SessionListener { sessionId, initTime, endTime -> sendSessionInfo(sessionId, initTime, endTime) }
    /**
     * A null bundle gives null attributes, which trackEventInQueue replaces with an empty map.
     */
    open fun trackBundleEvent(eventName: String, bundle: Bundle?) {
        trackEventWithParams(eventName, bundle?.toMap())
    }
    fun trackEventNoParams(eventName: String) {
        trackEventWithParams(eventName, HashMap())
    }
    /**
     * Events sent this way always go to queue q_0.
     */
    fun trackEventWithParams(event: String?, attributes: Map<String, String>?) {
        trackEventInQueue(event, attributes, EventQueue.EventQueueIds.q_0)
    }

    fun trackEventInQueue(
        event: String?,
        attributes: Map<String, String>?,
        queueId: EventQueue.EventQueueIds
    ) {
        // Each gate returns silently, so disabled events are neither queued nor counted. Only a
        // null name, checked after these gates, throws.
        if(FeatureRegistriesComponentHolder.get().experiments().trackingConfig().isEnabled.not()) return
        if(DorririxLiteConfig.isLiteMode()) return
        if (!trackingEnabled) return
        if (Constants.IS_US_INTERNAL) return
        event?.let {
            // Names are lowercased and spaces become underscores, then cut to 20 characters. For
            // example, "Add To Cart Button Pressed" becomes "add_to_cart_button_p", and the stack
            // trace is printed but the event is still sent.
            var eventName = it.replace(" ", "_").lowercase(Locale.ROOT)
            if (eventName.length > 20) {
                eventName = eventName.substring(0, 20)
                IllegalArgumentException("$eventName event name size over").printStackTrace()
            }
            val attributesTemp = attributes ?: HashMap()
            val builtEvent = buildEvent(eventName, attributesTemp, queueId.queueValue)
            // The actual queue-or-dispatch step runs on the main thread, so callers return before
            // the event reaches pendingEvents or the tracker.
            MainThreadRunner.post { sendQueuedEvent(builtEvent) }
            return
        }
        throw IllegalArgumentException("null event name")
    }

    fun setLocation(currentLocation: Location) {
        // initAndFlush runs first so that a subject exists; if TrackerHolder still has no
        // instance, the location is not stored.
        CoroutineScope(Dispatchers.IO).launch {
            initAndFlush(FlushReasonEnum.NullInstance.value)
            TrackerHolder.getInstance()?.subject?.setLocation(currentLocation)
        }
    }

    /**
     * Only flushes when TrackerHolder has an instance; before setup this does nothing.
     */
    fun flushPending() {
        TrackerHolder.getInstance()?.flushBuffer()
    }

    /**
     * Clears the user id and turns user tracking off on the live subject. refreshUserContext
     * restores both values from the current user state.
     */
    fun clearUserContext() {
        TrackerHolder.getInstance()?.subject?.let {
            it.setUserId(null)
        }
        TrackerHolder.getInstance()?.subject?.let {
            it.setUserTrackingEnabled(false)
        }


    }

    fun refreshUserContext() {
        TrackerHolder.getInstance()?.subject?.let {
            it.setUserId(UserManager.getInstance().userId)
        }
        TrackerHolder.getInstance()?.subject?.let {
            it.setUserTrackingEnabled(UserSession.getInstance().followRequest?.isEnabled.optionalBoolean())
        }
    }

    /**
     * Created only by initAndFlush and passed to SessionConfig.
     */
    class DorririxTrackerCallbacks internal constructor() : SessionConfig.Callbacks {
        override fun getPhoneInfo(): String {
            return ClientInfo.getPhoneInfo()
        }

        override fun getBandwidthInfo(): String {
            return ClientInfo.getBandwidthInfo()
        }

        override fun getGuestId(): String {
            return ClientInfo.getGuestId()
        }

        override fun getDorririxTrackerGenH(dynamicString: String): String {
            return ClientInfo.getDorririxTrackerGenH(dynamicString)
        }

        /**
         * A fixed version label returned to the session code.
         */
        override fun getAppEventsVersion(): String {
            return "app-events-v2"
        }

        /**
         * Routes events from the session code through the same gates and name rules, into queue
         * q_0.
         */
        override fun trackEvent(eventName: String, paramMap: Map<String, String>) {
            trackEventWithParams(eventName, paramMap)
        }
    }

    /**
     * The queueId string is passed to EventQueueIds.valueOf, so it must match a constant name or
     * valueOf throws. A second call for the same id replaces the earlier entry.
     */
    fun addQueue(
        threshold: Int, url: String,
        queueId: String, thresholdDetails: HashMap<EventQueue.EventQueueIds, EventQueue.a_2?>
    ) {
        val threshold1 = EventQueue.a_2()
        threshold1.c(threshold, url)
        thresholdDetails[EventQueue.EventQueueIds.valueOf(queueId)] = threshold1
    }
    /**
     * Setup runs on an IO thread. Events tracked before it finishes stay in pendingEvents.
     */
    fun initAndroidTrackerAsync(flushTag: String) {
        CoroutineScope(Dispatchers.IO).launch {
            initAndFlush(flushTag)
        }
    }
    /**
     * The tracker is built first with the given context, so the flush under flushTag has an
     * emitter to act on.
     */
    fun flushEvent(flushTag: String, context: Context) {
       CoroutineScope(Dispatchers.IO).launch {
           initAndFlush(flushTag, context)
           TrackerHolder.getInstance()?.emitter?.flush(flushTag)
        }
    }

}
