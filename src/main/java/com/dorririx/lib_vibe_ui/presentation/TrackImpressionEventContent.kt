/*
 * Composable content for an impression event scope that logs a sticky-created impression through
 * the fragment's analytics logger. It passes the current no-user-name sticky model and the
 * creation session id from the event data holder.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.stickynote.StickyNoteCardModel
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import composable.ComposableContent

internal class TrackImpressionEventContent(
    private val fragment: VibeFragment,
    private val stickyNoUserNameModel: MutableState<StickyNoteCardModel?>,
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>
) : ComposableContent<ImpressionEventScope> {
    @Composable
    override fun ImpressionEventScope.Content() {
        VibeFragment.getVibeAnalyticsLoggerOf(fragment)
            .logStickyCreatedImpression(
                scope = this,
                stickyNoUserNameModel.value,
                stickyCreationEventDataHolder.value?.eventsModel?.stickyCreationSessionId
            )
    }
}
