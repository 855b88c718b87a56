/*
 * Describes one tune as read from and written to JSON through Moshi's generated adapter. Missing
 * fields take the defaults shown, and trackName falls back to name. Both conversions pass through
 * a JSON string between Moshi and org.json.
 */
package com.dorririx.creation.features.shortTunes

import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.util.ColorDefaults
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class ShortTuneModel(
    @Json(name = "id") override val id: String,
    @Json(name = "name") override val name: String,

    @Json(name = "thumbnail_url") override val thumbnailUrl: String,
    @Json(name = "meta") override val meta: ShortTuneModelMeta = ShortTuneModelMeta(),
    @Json(name = "server_id") val serverId: String = "NA",
    @Json(name = "track_name") override val trackName: String = name,
    @Json(name = "label") override val label: String? = null,
    @Json(name = "color") val representativeColor: Int = ColorDefaults.defaultColor()

) : FxModel {

    /**
     * Serializes with Moshi and then parses the string into a JSONObject, which is where
     * JSONException can arise.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonData = Moshi.Builder().build().adapter(ShortTuneModel::class.java).toJson(this)
        return JSONObject(jsonData)
    }

    companion object {

        fun fromJson(jsonObject: JSONObject): ShortTuneModel {
            // Builds a new Moshi on each call; !! throws instead of returning null when the
            // adapter yields nothing.
            return Moshi.Builder().build().adapter(ShortTuneModel::class.java).fromJson(jsonObject.toString())!!
        }
    }
}
