/*
 * Pairs a nullable list of interaction messages with nullable extras; neither field has a default
 * value.
 */
package interaction

import interaction.messages.InteractionMessage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.response.InteractionsData")
data class InteractionsData(
    val entries: List<InteractionMessage>?,
    val extras: InteractionExtras?
)
