/*
 * Model whose map of string keys to float values, mTypeStrengthMap, travels under the JSON key
 * makeUp; modelType stays out of JSON.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class STMakeUpSourceBuilderModel(

        @Transient
        val modelType: String = "STMakeup",

        @Json(name = "makeUp")
        val mTypeStrengthMap: Map<String,Float>? = null) : SourceBuilderModel()  {

}
