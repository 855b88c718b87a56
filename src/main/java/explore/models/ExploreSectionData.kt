/*
 * Serializable model of one explore section's payload, holding its entries, a link to the next
 * page and optional extras.
 */
package explore.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys entries, next and extras map onto the renamed properties, and dataType, nextUrl
 * and extras become null when their keys are absent.
 */
@Serializable
@SerialName("com.example.bff_models.interaction.models.ExploreSectionData")
data class ExploreSectionData(
    val type: String?,
    val dataType: String? = null,
    @SerialName("entries") val exploreStreamDataEntries: List<ExploreStreamDataEntry>?,
    @SerialName("next") val nextUrl: String? = null,
    @SerialName("extras") val exploreSectionExtras: ExploreSectionExtras? = null,
)
