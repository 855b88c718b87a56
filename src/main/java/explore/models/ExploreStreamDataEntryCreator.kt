/*
 * Serializable creator record holding a nullable name, read from an explore entry's creator key.
 */
package explore.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.models.ExploreStreamDataEntryCreator")
data class ExploreStreamDataEntryCreator(
    val name: String?,
)
