/*
 * Wraps header-tab data together with a gsc integer under Gson field names.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

internal data class HeaderTabResponse(
    @SerializedName("data") var data: HeaderTabData,
    @SerializedName("gsc") var gsc: Int
)
