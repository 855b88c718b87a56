package com.dorririx.common.utils

import android.content.Context
import org.json.JSONObject

/**
 * Stores and retrieves JSON objects by key, singly or in bulk.
 */
interface BulkJsonStore {

    /**
     * Keys and values are nullable. Implementations decide how nulls are treated.
     */
    fun getJson(key: String?): JSONObject?
    fun putJson(key: String?, newJSON: JSONObject?)
    fun saveBulk(bulkObject: JSONObject?)
    fun saveBulkMap(map: Map<String?, JSONObject?>)
    fun removeStories(context: Context?, storiesId: Array<String>?)
}
