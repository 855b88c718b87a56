package vibe

import com.dorririx.lib_vibe_common_api.data.NameInfo
import interaction.messages.ContextInteractionMessage
import interaction.messages.DeleteInteractionMessage
import interaction.messages.ReactionInteractionMessage
import kotlinx.coroutines.flow.c1_2
import kotlinx.coroutines.flow.e_2
import app.stickynote.StickyNoteCardModel

interface StickyNoteRepository {

    val userName: String?

    val userId : String?

    val notesFlow : e_2<ReactionInteractionMessage>

    val activeNotesFlow : e_2<ReactionInteractionMessage>

    val filterFlow : e_2<DeleteInteractionMessage?>

    /**
     * The flow itself is nullable, so an implementation may expose none at all.
     */
    val selectedCardFlow: e_2<StickyNoteCardModel?>?

    val selectedIdsFlow: e_2<Set<String?>?>

    val cardsFlow: e_2<List<NameInfo?>?>

    val titleFlow : e_2<String?>

    val countFlow : e_2<Int>

    val eventsFlow : e_2<ContextInteractionMessage?>

    /**
     * Unlike the other flows here, this one is c1_2 and may be null.
     */
    val loadingFlow : c1_2<Boolean?>?

    fun saveStickyNote(stickyNoteCardModel: StickyNoteCardModel)

    /**
     * Unlike save, update and delete accept a null model.
     */
    fun updateStickyNote(stickyNoteCardModel: StickyNoteCardModel?)

    fun deleteStickyNote(stickyNoteCardModel:StickyNoteCardModel?)

    suspend fun initialize()

    suspend fun release()

}
