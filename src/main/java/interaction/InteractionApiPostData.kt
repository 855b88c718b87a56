/*
 * Wraps one interaction message of type T as the "data" field of a serializable payload.
 */
package interaction

import interaction.messages.InteractionMessage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.response.InteractionApiPostData")
data class InteractionApiPostData<T : InteractionMessage>(
    val data: T
)
