/*
 * Reads ControlVariables from a single JSON string by splitting it, with the first piece as name
 * and the second as type.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ControlVariablesJsonAdapter {

    @FromJson
    fun fromJson(data: String):ControlVariables {
        val raw = data.split(*charArrayOf())
        return ControlVariables(raw[0], raw[1])
    }

    @ToJson
    fun toJson( variables: ControlVariables) :String {
        return ""
    }
}
