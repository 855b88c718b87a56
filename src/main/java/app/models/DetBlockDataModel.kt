/*
 * Gson-mapped payload of raw JSON blocks, a det object and a next string, each optional.
 */
package app.models

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class DetBlockDataModel(
    @SerializedName("blocks") val blocks: List<JSONObject>? = null,
    @SerializedName("det") val det: JSONObject? = null,
    @SerializedName("next") val next: String? = null
)
