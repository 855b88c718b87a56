/*
 * Wraps a DetBlockDataModel under data with an optional integer gsc.
 */
package app.models

import com.google.gson.annotations.SerializedName

data class ProfileResponseModel(
    @SerializedName("data") val data: DetBlockDataModel? = null,
    @SerializedName("gsc") val gsc: Int? = null
)
