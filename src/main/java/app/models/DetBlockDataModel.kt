package app.models

import he.c_2
import org.json.JSONObject

/**
 * Every field defaults to null, so any of them may be absent.
 */
data class DetBlockDataModel(
    @c_2("blocks") val blocks: List<JSONObject>? = null,
    @c_2("det") val det: JSONObject? = null,
    @c_2("next") val next: String? = null
)
