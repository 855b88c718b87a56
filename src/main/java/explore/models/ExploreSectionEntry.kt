package explore.models

import analytics.HasIid
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holder: explore section information and data
 * */
@Serializable
@SerialName("com.example.bff_models.interaction.models.ExploreSectionEntry")
data class ExploreSectionEntry(
    val id: String?,
    val title: String?,
    @SerialName("data") val exploreSectionData: ExploreSectionData?,
    override val iid: String?
): HasIid
