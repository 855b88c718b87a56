/*
 * Holds a list of nullable Ints under the JSON key "order" and converts it to and from JSON text
 * with a new Moshi per call; either conversion returns null when any exception is thrown.
 */
package com.dorririx.dorririx_live_ui.datalayer.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

/**
 * Moshi finds LiveLayoutMetaJsonAdapter through this annotation.
 */
@JsonClass(generateAdapter = true)
data class LiveLayoutMeta(
    @Json(name = "order") val gridOrder: MutableList<Int?>? = null,
) {
    companion object {
        fun fromJson(data: String): LiveLayoutMeta? {
            return try {
                val moshi = Moshi.Builder().build()
                moshi.adapter(LiveLayoutMeta::class.java).fromJson(data)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun toJson(): String? {
        return try {
            Moshi.Builder().build().adapter(LiveLayoutMeta::class.java).toJson(this)
        } catch (e: Exception) {
            null
        }
    }
}
