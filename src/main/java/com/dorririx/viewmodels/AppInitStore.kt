/*
 * Persists one AppInitResponse as JSON in a private SharedPreferences file and caches the parsed
 * copy in memory. getResponse re-reads storage only when the cache is empty or marked dirty, which
 * commitResponse and invalidate set. A separate stale flag, cleared by updateResponse and set by
 * invalidate, only feeds the state that sendInitEvent reports.
 */
package com.dorririx.viewmodels

import android.content.Context
import android.content.SharedPreferences
import androidx.collection.ArrayMap
import analytics.event.logging.Analytics
import com.dorririx.model.LoginUser
import com.dorririx.platform.app.ContextProvider
import com.dorririx.platform.network.parsing.json.JsonSerializer
import com.dorririx.util.ExperimentManager
import com.snowplowanalytics.snowplow.tracker.EventQueue.EventQueueIds

object AppInitStore {
    private const val PREF_NAME = "init_config"
    private const val KEY_RESPONSE = "resp"

    private val preferences: SharedPreferences by lazy {
        ContextProvider.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    private var cachedResponse: AppInitResponse? = null
    /**
     * Starts true so the first getResponse loads from preferences.
     */
    private var dirty = true
    private var stale = true

    private fun readResponse(): AppInitResponse? {
        return preferences.getString(KEY_RESPONSE, null)?.let {
            JsonSerializer.fromJson(it, AppInitResponse::class.java)
        }
    }

    private fun clearCache() {
        this.cachedResponse = null
        dirty = true
    }

    private fun writeResponse(response: AppInitResponse) {
        val serString = JsonSerializer.toJson(response, AppInitResponse::class.java)
        preferences.edit().putString(KEY_RESPONSE, serString).apply()
    }

    fun getResponse(): AppInitResponse? {
        if (cachedResponse == null || dirty) {
            cachedResponse = readResponse()
            dirty = false
        }
        return cachedResponse
    }

    /**
     * Null is ignored. Because dirty is not set, an already cached response keeps being returned
     * until commitResponse or invalidate.
     */
    fun updateResponse(response: AppInitResponse?) {
        if (response != null) {
            writeResponse(response)
            stale = false
        }
    }

    fun commitResponse(response: AppInitResponse) {
        writeResponse(response)
        dirty = true
    }

    fun invalidate() {
        clearCache()
        stale = true
    }

    fun sendInitEvent() {
        val eventData = ArrayMap<String, String?>()
        // A missing stored response reports "default" even when stale is also true.
        eventData["state"] = when {
            getResponse() == null -> "default"
            stale -> "stale"
            else -> "current"
        }
        val currentUser = LoginUser.getInstance().currentUser()
        eventData["userType"] = when {
            currentUser == null -> "null"
            currentUser.isGuest -> "guest"
            else -> "loggedin"
        }
        // Null when there is no current experiment holder or it has no experiment.
        eventData["experimentId"] = ExperimentManager.current?.run { experiment?.id }
        Analytics.logEvent("app_init_fetch", eventData, EventQueueIds.q_3)
    }
}
