/*
 * Declares a transition effect as an immutable FxModel whose JSON keys are mostly snake case, with
 * defaults for the optional fields. It also converts to and from an org.json JSONObject by passing
 * through a JSON string with Moshi.
 */
package com.dorririx.creation.fx.model

import com.dorririx.creation.util.ColorDefaults
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject

/**
 * When its key or argument is missing, trackName takes the value of name, serverId becomes "NA"
 * and label becomes null.
 */
@JsonClass(generateAdapter = true)
data class TransitionModel (

    @Json(name = "id")
    override val id : String,

    @Json(name = "name")
    override val name : String,

    @Json(name = "thumbnail_url")
    override val thumbnailUrl : String,

    @Json(name = "meta")
    override val meta : TransitionModelMeta = TransitionModelMeta(),

    @Json(name = "server_id")
    val serverId : String = "NA",

    @Json(name = "track_name")
    override val trackName : String = name,

    @Json(name = "label")
    override val label: String? = null,

    @Json(name = "color")
    val representativeColor: Int = ColorDefaults.defaultColor()

) : FxModel {

    companion object {

        private const val DEFAULT_DURATION = 1500L

        fun getDefaultDuration() = DEFAULT_DURATION

        fun fromJsonObject(jsonObject: JSONObject) : TransitionModel {
            // Turns the JSONObject into text and parses it with a newly built Moshi on each call.
            // The !! throws NullPointerException if parsing yields null, as for a literal null.
            return Moshi.Builder().build().adapter(TransitionModel::class.java).fromJson(jsonObject.toString())!!
        }

    }

    @Throws(JSONException::class)
    fun toJsonObject() : JSONObject {
        // Does the reverse of fromJsonObject: Moshi writes the text and JSONObject parses it,
        // throwing JSONException if it cannot.
        return JSONObject(Moshi.Builder().build().adapter(TransitionModel::class.java).toJson(this))
    }


}
