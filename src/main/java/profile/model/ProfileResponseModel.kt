/*
 * Gson wrapper pairing a DetBlockDataModel under data with an integer gsc field.
 */
package profile.model

import com.google.gson.annotations.SerializedName

data class ProfileResponseModel(
    @SerializedName("data")
    val data: DetBlockDataModel? = null,
    @SerializedName("gsc")
    val gsc: Int? = null
)
