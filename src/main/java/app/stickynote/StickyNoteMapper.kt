/*
 * Defines two-way conversions between StickyNoteCardModel and interaction message types, plus a
 * Flow of integer counts. Each converter accepts null and has a nullable return type.
 */
package app.stickynote

import interaction.messages.DeleteInteractionMessage
import interaction.messages.InteractionMessage
import interaction.messages.ReactionInteractionMessage
import interaction.messages.StickyInteractionMessage
import kotlinx.coroutines.flow.Flow

interface StickyNoteMapper {
    /**
     * Returns a Flow, so counts arrive over time instead of as one value.
     */
    fun observeCount(): Flow<Int>
    fun toStickyRequest(stickyNoteCardModel: StickyNoteCardModel?): InteractionMessage?
    fun toStickyMessage(stickyNoteCardModel: StickyNoteCardModel?): ReactionInteractionMessage?
    fun toStickyEvent(stickyNoteCardModel: StickyNoteCardModel?): DeleteInteractionMessage?
    fun toCardModel(stickyInteractionMessage: StickyInteractionMessage?): StickyNoteCardModel?
}
