/*
 * A Moshi JSON model of four optional shader fields, each defaulting to null; only fragShaderArgs
 * is mutable, and it holds a set of strings rather than one string.
 */
package com.dorririx.creation.graphics.filters

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShaderFilterModel(
    @Json(
        name = "vertShaderMain"
    )
    val vertShaderMain: String? = null, @Json(
        name = "fragShaderMain"
    )
    val fragShaderMain: String? = null, @Json(
        name = "vertShaderArgs"
    )
    val vertShaderArgs: String? = null, @Json(
        name = "fragShaderArgs"
    )
    var fragShaderArgs: Set<String>? = null
)
