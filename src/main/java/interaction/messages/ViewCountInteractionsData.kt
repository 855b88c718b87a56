/*
 * Carries a view-count message's payload: the count, which must be present whenever the "data"
 * object is.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.messages.ViewCountInteractionsData")
public data class ViewCountInteractionsData(
    val count: Long,
)
