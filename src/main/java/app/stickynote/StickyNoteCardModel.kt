/*
 * Models one sticky note card by combining its author, media, position, reaction and theme. Each
 * instance gets a new id from randomUuid unless one is passed in.
 */
package app.stickynote

import app.util.uuid.randomUuid

data class StickyNoteCardModel(
    val id: String = randomUuid(),
    val frameTimeStamp: Long? = null,
    val type: String? = "nm",
    val deleted: Boolean? = false,
    val user: StickyUser? = null,
    val postedTime: Long? = null,
    val stickyMedia: StickyMedia? = null,
    val stickyPosition: StickyPosition? = null,
    val reaction: Reaction? = Reaction(
        count = 0
    ),
    val stickyCardTheme: StickyCardTheme?,
    val isPopular: Boolean? = false,
    val isReactedBySelf: Boolean = false,
    val isMineSticky: Boolean = false,
    val shouldFocus: Boolean = false
)
