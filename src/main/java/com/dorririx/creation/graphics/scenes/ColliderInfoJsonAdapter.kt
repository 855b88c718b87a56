/*
 * Moshi adapter that reads a collider's size from one space-separated JSON string into a
 * ColliderInfo.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ColliderInfoJsonAdapter {
    @ToJson
    fun toJson(variables: ColliderInfo): String {
        return ""
    }

    @FromJson
    fun fromJson(data: String): ColliderInfo {
        // For example, "32 16" yields ColliderInfo(32, 16); extra parts are ignored.
        val splitDimensionString = data.split(' ');
        return ColliderInfo(splitDimensionString[0].toInt(), splitDimensionString[1].toInt())
    }
}
