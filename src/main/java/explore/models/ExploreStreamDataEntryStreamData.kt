/*
 * Stream details of an explore entry; only trendName has a default, so by default only that key
 * may be absent from input.
 */
package explore.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.models.ExploreStreamDataEntryStreamData")
data class ExploreStreamDataEntryStreamData(
    val title: String?,
    val viewCount: Long?,
    val posterImg: String?,
    val trendName: String? = null,
)
