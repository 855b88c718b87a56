/*
 * Keeps a map from id to TrackedItem, loaded from a JSON array stored under the given key and
 * written back out by toJsonArray. Each metadata read or write passes the item for the id and a
 * typed key to the shared CoHostState instance. The put, clear, update and isTracked paths create
 * an empty TrackedItem when the id is unknown, but getMetaObject returns null instead of creating
 * one.
 */
package com.dorririx.creation.RAVFoundation.datatracker

import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import ei.MetaKey
import ei.ReadableMetaKey
import fi.CoHostState
import fi.DefaultMetaParser
import fi.JsonMetaParser
import fi.LiveEnhancementViewModel
import gi.MetaObject
import gi.TrackedItem
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class BaseTracker(key: String, version: Int, jsonObject: JSONObject?) {
    /**
     * Collections.synchronizedMap locks each single call, but iterating its values still needs the
     * explicit lock taken in toJsonArray.
     */
    private val trackers: MutableMap<String, TrackedItem> = Collections.synchronizedMap(mutableMapOf())
    private val crashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }
    private val metaManager = CoHostState(
        metaProviders = arrayOf(LiveEnhancementViewModel()),
        metaParsers = arrayOf(JsonMetaParser(), DefaultMetaParser())
    )

    init {
        // A null object, a missing key or a non-array value leaves the map empty. If the array
        // holds duplicate ids, associateBy keeps the last item.
        jsonObject?.optJSONArray(key)?.let { jsonArray ->
            val type = MetaListTypeToken().getType()
            try {
                val trackedItems = GsonProvider.gson
                    .fromJson<MutableList<TrackedItem>>(jsonArray.toString(), type)
                    .associateBy { it.id }
                trackers.putAll(trackedItems)
            } catch (e: JsonParseException) {
                // A malformed array is only reported, so the tracker starts empty and construction
                // does not fail.
                crashReportingManager.report(e)
            }
        }
    }

    fun <T : MetaObject> putMetaObject(id: String, key: MetaKey<T>, metaObject: T) {
        val item = trackers.getOrPut(id) { TrackedItem(id) }
        metaManager.put(item, key, metaObject)
    }

    fun <T : MetaObject> clearMeta(id: String, key: MetaKey<T>) {
        val item = trackers.getOrPut(id) { TrackedItem(id) }
        metaManager.clear(item, key)
    }

    @Throws(JSONException::class)
    fun toJsonArray(): JSONArray {
        val json = synchronized(trackers) { GsonProvider.gson.toJson(trackers.values) }
        return JSONArray(json)
    }

    fun <T : MetaObject> getMetaObject(id: String, key: ReadableMetaKey<T>): T? {
        return trackers[id]?.let { metaManager.get(it, key) }
    }

    fun isTracked(id: String) = trackers.getOrPut(id) { TrackedItem(id) }.trackingState.isTracked

    fun removeTracker(id: String) {
        trackers.remove(id)
    }

    fun <T : MetaObject> updateMetaObject(id: String, key: ReadableMetaKey<T>, metaObject: T) {
        val item = trackers.getOrPut(id) { TrackedItem(id) }
        metaManager.update(item, key, metaObject)
    }

    /**
     * Captures the generic list type so Gson builds TrackedItem elements instead of untyped maps.
     */
    private class MetaListTypeToken : TypeToken<List<TrackedItem?>?>()
}
