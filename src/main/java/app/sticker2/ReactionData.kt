/*
 * Holds a reaction's sender, url, type code and sticky id, all of them optional.
 */
package app.sticker2

data class ReactionData(
    val senderName: String? = null,
    val url: String? = null,
    val reactionType: Int? = null,
    val stickyId: String? = null
)
