/*
 * Explore-stream entry model for kotlinx.serialization: a type string plus creator, live
 * destination and stream data, all nullable.
 */
package explore.models

import com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys creator, liveDest and stream map onto the longer property names.
 */
@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.models.ExploreStreamDataEntry")
data class ExploreStreamDataEntry(
    val type: String?,
    @SerialName("creator") val exploreStreamDataEntryCreator: ExploreStreamDataEntryCreator?,
    @SerialName("liveDest") val exploreStreamDataEntryLiveDest: LiveDestination?,
    @SerialName("stream") val exploreStreamDataEntryStreamData: ExploreStreamDataEntryStreamData?,
)
