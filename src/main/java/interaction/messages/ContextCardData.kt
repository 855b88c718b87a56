/*
 * Nullable text, state and tEnd of a context card; data class, so compared by value.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.messages.ContextCardData")
data class ContextCardData(
    val text: String?,
    val state: Int?,
    val tEnd: Long?
)
