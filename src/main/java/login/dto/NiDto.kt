/*
 * Serializable holder of five optional strings; four are read from and written to JSON keys like
 * 100x100 instead of their property names.
 */
package login.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NiDto(
    @SerialName("100x100")
    val ni_100_100: String?,
    @SerialName("200x200")
    val ni_200_200: String?,
    @SerialName("30x30")
    val ni_30_30: String?,
    @SerialName("50x50")
    val ni_50_50: String?,
    val imgPre: String?
)
