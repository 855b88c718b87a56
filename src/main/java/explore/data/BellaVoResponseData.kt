/*
 * Holds the JSON "sections" array as ExploreSection values, plus a nullable next string.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BellaVoResponseData(
    @SerialName("sections")
    val section: List<ExploreSection>,
    val next: String?
)
