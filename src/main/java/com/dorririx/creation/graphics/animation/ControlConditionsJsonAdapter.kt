/*
 * Maps a JSON string to a ControlCondition. The first split piece picks NumericCondition for "num"
 * or StringCondition for "str", and the second piece is passed to it.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ControlConditionsJsonAdapter {
    @FromJson fun fromJson(data: String): ControlCondition {
        val splits = data.split(*charArrayOf())
        return when(splits[0]) {
            "num" -> NumericCondition("num",splits[1])
            "str" -> StringCondition("str",splits[1])
            else -> null!!
        }
    }

    @ToJson fun toJson( condition: ControlCondition) :String {
        return ""
    }
}
