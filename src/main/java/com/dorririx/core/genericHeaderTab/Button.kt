/*
 * Holds a button's label, read from JSON key txt, and an optional click URL.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class Button(
        @SerializedName("txt") val text: String,
        @SerializedName("url") val clickUrl: String?
)
