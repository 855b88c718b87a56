/*
 * Gson-named model of one header-tab response: meta, next-page url, fog meta, and raw JSONObject
 * parts for det, blocks and creation data, all nullable.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class HeaderTabData(
    @SerializedName("meta") val meta: Meta? = null,
    @SerializedName("next") val nextUrl: String? = null,
    @SerializedName("det") val det: JSONObject? = null,
    @SerializedName("blocks") val block: List<JSONObject>? = null,
    @SerializedName("creation_data") val creationData: JSONObject? = null,
    @SerializedName("fogMeta") val fogMeta: FogMeta? = null
)
