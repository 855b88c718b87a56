/*
 * Receives analytics events from web pages through JavaScript-callable methods and forwards them
 * to four sinks: a static map logger, MoEngage, the reporting component's tracker and an event
 * store. The three string-map methods parse their JSON the same way. The typed method turns a
 * numeric code into a category name and hands the raw JSON to a deserializer. Dependencies are
 * resolved lazily on first use, so an unset component holder fails only when an event actually
 * arrives.
 */
package com.dorririx.libWebImp.bridge

import android.webkit.JavascriptInterface
import analytics.core.EventDao
import analytics.core.EventDeserializer
import androidx.collection.ArrayMap
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.FragmentUtils
import analytics.Logger
import moengage.MoEngageManager
import app.jsbridge3.AnalyticsJsBridge
import org.json.JSONException
import org.json.JSONObject
import app.analytics4.AnalyticsTracker
import com.dorririx.reporting_impl.di.ReportingComponentHolder

/**
 * JS bridge that forwards events from web content to the app's analytics, MoEngage and
 * crash reporting.
 */
open class AppEventsBridge : AnalyticsJsBridge {

    /**
     * Each `!!` throws when this lazy value is first read if the dependencies provider has not
     * been set by then.
     */
    private val crashReportingManager: Logger by lazy {
        CommonComponentHolder.dependenciesProvider!!().logger
    }
    private val analyticsManager: EventDao by lazy {
        CommonComponentHolder.dependenciesProvider!!().analyticsManager
    }
    private val moEngageManager: MoEngageManager by lazy {
        CommonComponentHolder.dependenciesProvider!!().moEngageManager
    }
    private val analyticsEventParser: EventDeserializer by lazy {
        CommonComponentHolder.dependenciesProvider!!().eventDeserializer
    }
    private val appsFlyerLogger: analytics.AnalyticsTracker by lazy {
        ReportingComponentHolder.component.getTracker()
    }

    override fun getName(): String = "appEventsBridge"

    /**
     * Android calls JavascriptInterface methods on a WebView background thread, not on the main
     * thread.
     */
    @JavascriptInterface
    override fun logEvent(eventName: String, jsonString: String?) {
        val data: MutableMap<String, String> = ArrayMap()
        // A null argument, malformed JSON or a JSON array all leave the map empty, and the event
        // is still logged. Only top-level string values are kept, so {"a":"x","b":2,"c":{}}
        // becomes {a=x}.
        if (jsonString != null) {
            try {
                val json = JSONObject(jsonString)
                val iterator: Iterator<*> = json.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next() as String
                    val value = json.opt(key)
                    if (value is String) {
                        data[key] = value
                    }
                }
            } catch (e: JSONException) {
            }
        }
        AnalyticsTracker.logMapEvent(eventName, data)
    }

    @JavascriptInterface
    override fun logEventToMoEngage(eventName: String, json: String?) {
        val data: MutableMap<String, Any?> = ArrayMap()
        // The filtering matches logEvent: non-string values are dropped, and a parse failure sends
        // the event with an empty map.
        if (json != null) {
            try {
                val jObject = JSONObject(json)
                val iterator: Iterator<*> = jObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next() as String
                    val value = jObject.opt(key)
                    if (value is String) {
                        data[key] = value
                    }
                }
            } catch (e: JSONException) {
            }
        }
        // The event is tracked against the application context, because no Activity is available
        // on this thread.
        moEngageManager.trackEvent(FragmentUtils.appContext, eventName, data)
    }

    @JavascriptInterface
    override fun logEventToAppsFlyer(eventName: String, json: String?) {
        val data: MutableMap<String, Any> = ArrayMap()
        // The filtering matches logEvent, so numbers and booleans sent from JS never reach this
        // tracker.
        if (json != null) {
            try {
                val jObject = JSONObject(json)
                val iterator: Iterator<*> = jObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next() as String
                    val value = jObject.opt(key)
                    if (value is String) {
                        data[key] = value
                    }
                }
            } catch (e: JSONException) {
            }
        }
        appsFlyerLogger.trackEvent(eventName, data)
    }

    @JavascriptInterface
    override fun logEventToRNA(eventType: Int, json: String?) {
        // An unknown code becomes an empty name rather than aborting, so the deserializer still
        // sees the JSON. Whether it accepts an empty name is up to that deserializer.
        val eventNameString = toEventTypeName(eventType) ?: ""
        json?.let {
            // When the deserializer returns null, nothing is inserted and nothing is reported.
            analyticsEventParser.deserialize(eventNameString, it)?.let { be ->
                analyticsManager.insertEvent(be)
            }
        } ?: run {
            // A null payload is reported as a non-fatal exception instead of being thrown back
            // into the JavaScript call.
            crashReportingManager.logException(
                NullPointerException("Null json received in AppEventsBridge.logEventToRNA()")
            )
        }
    }

    /**
     * Codes 100 to 111 map to category names, and the order in the when expression is irrelevant
     * (105 is listed after 106). For example, 105 gives "popshopQuizEvents", while 99 or 112 give
     * null.
     */
    private fun toEventTypeName(eventType: Int): String? = when (eventType) {
        100 -> "engagementEvents"
        101 -> "impressionEvents"
        102 -> "sessionEvents"
        103 -> "creatorEvents"
        104 -> "popshopEvents"
        106 -> "videoCollectionEvents"
        105 -> "popshopQuizEvents"
        107 -> "productEvents"
        108 -> "checkoutEvents"
        109 -> "profileEvents"
        110 -> "errorEvents"
        111 -> "debugEvents"
        else -> null
    }
}
