/*
 * Gson-named model for a learn-more section: title, title icon url, button url and text, and a
 * list of point strings.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class LearnMoreModel(
    @SerializedName("title") var title: String? = null,
    @SerializedName("titleIcon") var iconUrl: String? = null,
    @SerializedName("btnUrl") var buttonClickUrl: String? = null,
    @SerializedName("btnTxt") var buttonText: String? = null,
    @SerializedName("pts") var pointsArray: ArrayList<String>? = null
)
