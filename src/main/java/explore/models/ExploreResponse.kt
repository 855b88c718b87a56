package explore.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * API Response holder: response data from the explore page endpoint (its sections and the
 * shapes they use)
 * */
@Serializable
@SerialName("com.example.bff_models.interaction.models.ExploreResponse")
data class ExploreResponse(
    val data: ExploreResponseData?
)

@Serializable
@SerialName("com.example.bff_models.interaction.models.ExploreResponseData")
data class ExploreResponseData(
    val sections: List<ExploreSectionEntry>?,
    @SerialName("extras") val sectionExtras: ExploreSectionExtras? = null
)
