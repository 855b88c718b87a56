/*
 * Gson-named model for a button's text, url and icon code; iconCode defaults to zero.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class FloatingButton(
    @SerializedName("text") val text: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("iconCode") val iconCode: Int? = 0
)
