/*
 * Serializable holder for the list of shapes carried in a section's extras.
 */
package explore.models

import consumption.models.VibeShapeData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key shapes fills exploreSectionshapes.
 */
@Serializable
@SerialName("com.example.bff_models.interaction.models.ExploreSectionExtras")
data class ExploreSectionExtras(
    @SerialName("shapes") val exploreSectionshapes: List<VibeShapeData>?
)
