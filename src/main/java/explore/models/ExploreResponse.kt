package explore.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * API Response holder: the explore page, its sections and their shared extras
 * */
@Serializable
@SerialName("com.example.bff_models.interaction.models.ExploreResponse")
data class ExploreResponse(
    val data: ExploreResponseData?,
    val gsc: String? = null
)

@Serializable
@SerialName("com.example.bff_models.interaction.models.ExploreResponseData")
data class ExploreResponseData(
    val sections: List<ExploreSectionEntry>?,
    @SerialName("extras") val sectionExtras: ExploreSectionExtras? = null
)
