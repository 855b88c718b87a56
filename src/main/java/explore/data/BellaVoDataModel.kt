/*
 * Serializable top-level payload: an optional header, read from JSON key "header", plus an
 * optional page.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BellaVoDataModel(
    @SerialName(value = "header") val headerModel: BellaVoHeaderModel?,
    val pages : BellaVoPageModel?
)
