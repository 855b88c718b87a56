/*
 * Gson model of a payload holding a list of raw JSON blocks, a det JSON object and a next string.
 */
package profile.model

import org.json.JSONObject
import com.google.gson.annotations.SerializedName

data class DetBlockDataModel(
    @SerializedName("blocks")
    val blocks: List<JSONObject>? = null,
    @SerializedName("det")
    val det: JSONObject? = null,
    @SerializedName("next")
    val next: String? = null
)
