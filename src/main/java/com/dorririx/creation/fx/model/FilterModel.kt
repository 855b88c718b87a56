/*
 * Immutable filter description in which trackName defaults to name and filterId aliases id. It
 * converts to and from an org.json JSONObject by passing a JSON string through Moshi's FilterModel
 * adapter.
 */
package com.dorririx.creation.fx.model

import com.dorririx.creation.util.ColorDefaults
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class FilterModel(
        override val id: String,

        override val name: String,

        override val thumbnailUrl: String,

        override val meta: FilterModelMeta,

        val serverId:String ="NA",
        override val trackName: String = name,
        override val label: String? = null,
        val customTemplate: String? = null,
        val representativeColor: Int = ColorDefaults.defaultColor()
): FxModel {
    val filterId: String
        get() = id

    /**
     * Builds a new Moshi instance on each call, serialises this object to a string and reparses
     * that string into a JSONObject.
     */
    fun toJson(): JSONObject {
        val adapter = Moshi.Builder().build().adapter(FilterModel::class.java)
        val json = adapter.toJson(this)
        return JSONObject(json)
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): FilterModel {
            val adapter = Moshi.Builder().build().adapter(FilterModel::class.java)
            // The !! turns a null adapter result into a NullPointerException.
            return adapter.fromJson(jsonObject.toString())!!
        }
    }
}
