/*
 * Describes one sticky note with its author, media, position, reaction, theme and display flags;
 * most fields are nullable and have defaults.
 */
package app.sticker2

import app.stickynote.Reaction
import app.stickynote.StickyCardTheme
import app.stickynote.StickyMedia
import app.stickynote.StickyPosition
import app.stickynote.StickyUser
import app.util.uuid.randomUuid

data class StickyModel(
    val id : String = randomUuid(),
     val frameTimeStamp: Long ?= null,
     val type: String ?= "nm",
     val deleted: Boolean ?= false,
     val user: StickyUser ?= null,
     val postedTime: Long ?= null,
     val stickyMedia: StickyMedia ?= null,
     val stickyPosition: StickyPosition ?= null,
    // Show the Reaction as 0/null by default
     val reaction: Reaction ?= Reaction(0),
     val stickyCardTheme: StickyCardTheme ?,
     val isPopular : Boolean ?= false,
     val isReactedBySelf : Boolean = false,
     val isMineSticky : Boolean = false,
     val isToolTipNeeded : Boolean = false
)
