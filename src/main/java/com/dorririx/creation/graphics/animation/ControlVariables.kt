/*
 * Holds a control variable's name and type as strings under same-named JSON keys.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json

data class ControlVariables(
        @Json(name = "name")
        val name: String,
        @Json(name = "type")
        val type: String
) {
    companion object {
    }
}
