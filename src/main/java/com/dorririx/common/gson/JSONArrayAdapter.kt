package com.dorririx.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONArray

/**
 * Adapter to deserialize org.json.JSONArray
 */
class JSONArrayAdapter : JsonDeserializer<JSONArray> {
    /**
     * A null element gives an empty JSONArray. Otherwise the JSON text of json is reparsed, and
     * invalid text throws JSONException.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): JSONArray {
        return if (json != null) {
            JSONArray(json.toString())
        } else JSONArray()
    }
}
