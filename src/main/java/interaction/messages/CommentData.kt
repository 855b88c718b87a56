/*
 * Nullable type, text and url of a comment; plain class, so equality is identity.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.selrofen.dorririx.bff_models.interaction.messages.CommentData")
class CommentData(
    val type: String?,
    val text: String?,
    val url: String?
)
