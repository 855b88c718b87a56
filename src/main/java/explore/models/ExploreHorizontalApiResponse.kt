package explore.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * API Response holder: response data from explore horizontal sections endpoints
 * */
@Serializable
@SerialName("com.example.bff_models.interaction.models.ExploreHorizontalApiResponse")
data class ExploreHorizontalApiResponse(
    val data: ExploreSectionData?,
    val gsc: String?
)
