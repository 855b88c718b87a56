/*
 * Payload of a delete interaction, carrying the target sticky's id and its creator's user id.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteInteractionData(
    @SerialName("target_id")
    val stickyId: String?,
    @SerialName("cb_uid")
    val stickyCreatedByUserId: String?,
)
