/*
 * Declares the sticky-note data source. It exposes the user's name and id, and Flows of notes,
 * active notes, filter, selection, cards, title, count and events. It also has calls to save,
 * update and delete notes. initialize and release are suspend functions.
 */
package vibe

import com.dorririx.lib_vibe_common_api.data.NameInfo
import interaction.messages.ContextInteractionMessage
import interaction.messages.DeleteInteractionMessage
import interaction.messages.ReactionInteractionMessage
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import app.stickynote.StickyNoteCardModel

interface StickyNoteRepository {

    val userName: String?

    val userId : String?

    val notesFlow : Flow<ReactionInteractionMessage>

    val activeNotesFlow : Flow<ReactionInteractionMessage>

    val filterFlow : Flow<DeleteInteractionMessage?>

    /**
     * The flow property itself is nullable, so a caller must check it before collecting.
     */
    val selectedCardFlow: Flow<StickyNoteCardModel?>?

    val selectedIdsFlow: Flow<Set<String?>?>

    val cardsFlow: Flow<List<NameInfo?>?>

    val titleFlow : Flow<String?>

    val countFlow : Flow<Int>

    val eventsFlow : Flow<ContextInteractionMessage?>

    /**
     * Unlike the other flows here, this one is a StateFlow and may be null.
     */
    val loadingFlow : StateFlow<Boolean?>?

    fun saveStickyNote(stickyNoteCardModel: StickyNoteCardModel)

    /**
     * Unlike saveStickyNote, update and delete accept a null card.
     */
    fun updateStickyNote(stickyNoteCardModel: StickyNoteCardModel?)

    fun deleteStickyNote(stickyNoteCardModel:StickyNoteCardModel?)

    suspend fun initialize()

    suspend fun release()

}
