/*
 * Section subtype decoded when ty is "explore_live"; JSON data_type maps to dataType, and data
 * decodes as a CtaModel.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExploreSectionData(
    val id: String?,
    val ty: String?,
    @SerialName("data_type")
    val dataType: String?,
    val data: CtaModel?,
    val iid: String?,
) : ExploreSection()
