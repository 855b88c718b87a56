/*
 * Payload of a reaction interaction: optional sticky details plus the reacting user's metadata.
 */
package interaction.messages

import explore.models.UserMeta2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * userMeta is non-nullable and has no default, so kotlinx decoding fails when user_meta is
 * missing.
 */
@Serializable
data class ReactionInteractionData(
    @SerialName("sticky_info")
    val stickyInfo: ParentStickyInfo?,
    @SerialName("user_meta")
    val userMeta: UserMeta2,
)
