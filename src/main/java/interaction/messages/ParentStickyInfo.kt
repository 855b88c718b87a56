/*
 * Reference to a parent sticky, holding its id and its creator's user id.
 */
package interaction.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParentStickyInfo(
    @SerialName("id")
    val stickyId: String?,
    @SerialName("cb_uid")
    val stickyCreatedByUserId: String?
)
