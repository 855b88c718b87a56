package com.dorririx.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Adapter to deserialize org.json.JSONObject
 */
class JSONObjectAdapter : JsonDeserializer<JSONObject> {

    /**
     * A null element gives an empty JSONObject. Otherwise the JSON text of json is reparsed, and
     * invalid text throws JSONException.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): JSONObject {
        return if (json != null) {
            JSONObject(json.toString())
        } else JSONObject()
    }

}
