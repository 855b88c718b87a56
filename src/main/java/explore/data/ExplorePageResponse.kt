/*
 * Top-level response wrapper with a nullable payload and a nullable gsc string.
 */
package explore.data

import kotlinx.serialization.Serializable

@Serializable
data class ExplorePageResponse(
    val data: BellaVoResponseData?,
    val gsc: String?
)
