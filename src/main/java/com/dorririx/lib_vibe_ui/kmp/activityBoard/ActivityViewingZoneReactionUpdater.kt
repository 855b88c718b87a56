/*
 * Copies the reaction type and sticky id from an incoming interaction message into the shared
 * reaction state, leaving its other fields unchanged.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import interaction.messages.ReactionInteractionMessage
import app.sticker2.ReactionData

class ActivityViewingZoneReactionUpdater(
    private val reactionData: MutableState<ReactionData>,
) : (ReactionInteractionMessage?) -> Unit {
    /**
     * A null message, or any missing nested field, sets the matching value to null rather than
     * keeping the previous one.
     */
    override fun invoke(it: ReactionInteractionMessage?) {
        reactionData.value = reactionData.value.copy(
            reactionType = it?.data?.userMeta?.reactionType,
            stickyId = it?.data?.stickyInfo?.stickyId,
        )
    }
}
