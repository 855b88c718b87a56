/*
 * Reads the asset file "fileName.fileType" as one JSON object and returns the top-level value
 * under key as text, or null when it is missing or unparsable.
 */
package com.dorririx.core_networking

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

class AssetJsonReader {
    /**
     * Must be set before any read; otherwise access throws.
     */
    lateinit var context: Context

    fun readJsonAssetValue(fileName: String, fileType: String, key: String): String? {
        val inputStream = context.assets.open("$fileName.$fileType")
        val jsonString = inputStream.bufferedReader().use { it.readText() }
        return try {
            val json = JSONObject(jsonString)
            json.opt(key)?.toString()
        } catch (e: JSONException) {
            null
        }
    }

}
