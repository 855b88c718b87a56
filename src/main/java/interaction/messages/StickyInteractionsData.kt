/*
 * Carries a sticky's comment, author metadata and theme; each key must appear in the JSON but may
 * be null, since none has a default.
 */
package interaction.messages

import explore.models.UserMeta2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class StickyInteractionsData(
    @SerialName("comment_data") val commentData: CommentData?,
    @SerialName("user_meta") val userMeta: UserMeta2?,
    @SerialName("theme") val theme: StickyTheme?
)
