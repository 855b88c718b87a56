/*
 * Converts model objects to and from JSON through Moshi, building a fresh Moshi instance on each
 * call, optionally with one extra adapter factory. Each method catches one exception type, reports
 * it to the crash reporting manager and returns null; any other exception propagates to the
 * caller.
 */
package com.dorririx.creation.util.kotlinExtensions

import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import reporting.CrashReportingManager
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

object MoshiJsonUtils {
    /**
     * Lazy, so the reporting component is looked up only when the first exception is logged.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }
    fun <T> toJsonObject(clazz: Class<T>, model: T): JSONObject? {
        return try {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(clazz)
            // The adapter's output string is parsed again into an org.json object; a failure in
            // that parse is the JSONException caught below.
            JSONObject(jsonAdapter.toJson(model))
        } catch (e: JSONException) {
            crashReportingManager.logException(e)
            null
        }
    }

    fun <T> toJsonString(clazz: Class<T>, model: T, jsonAdapterFactory: JsonAdapter.Factory?): String? {
       return try {
            var moshiBuilder = Moshi.Builder()
            jsonAdapterFactory?.let {
                // A factory added to the builder is consulted before Moshi's built-in adapters, so
                // it wins for the types it handles.
                moshiBuilder = moshiBuilder.add(jsonAdapterFactory)
            }
           val moshi = moshiBuilder.build()
           val adapter = moshi.adapter(clazz)
           adapter.toJson(model)
        } catch (e: JSONException) {
           crashReportingManager.logException(e)
           null
        }
    }

    fun <T> fromJson(clazz: Class<T>, jsonString: String, jsonAdapterFactory: JsonAdapter.Factory?): T? {
        return try {
            var moshiBuilder = Moshi.Builder()
            jsonAdapterFactory?.let {
                moshiBuilder = moshiBuilder.add(jsonAdapterFactory)
            }
            val moshi = moshiBuilder.build()
            val adapter = moshi.adapter(clazz)
            // Returns null for a JSON null literal; malformed JSON syntax surfaces as an
            // IOException and is caught below.
            adapter.fromJson(jsonString)
        } catch (e: IOException) {
            crashReportingManager.logException(e)
            null
        }
    }
}
