/*
 * Shows a quality-check error sheet for a flagged sticky note and logs analytics around it.
 * Nothing renders unless a word classification is set. Otherwise it logs an impression, then nests
 * two engagement trackers, and their receiver scopes are captured for the sheet's two callbacks.
 * Dismissing and posting both work by writing to caller-owned MutableState values, and clearing
 * errorType hides the sheet on the next composition.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.VibeAnalytics
import com.dorririx.lib_vibe_ui.sticky.view.ErrorBottomSheetCompose
import app.sticker2.WordClassification
import app.sticker2.toAnalyticsName
import app.sticker2.toLocalSettings
import app.stickynote.StickyNoteCardModel
import vibe.canvas.CanvasScreen

@Composable
fun GibberishDetectionErrorHandler(
    vibeFragmentViewModel: CanvasScreen,
    vibeAnalyticsLogger: VibeAnalytics,
    errorType: MutableState<WordClassification?>,
    stickyErrorModel: MutableState<StickyNoteCardModel?>,
    stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>,
    username: MutableState<String?>,
    guestUserSheetVisibility: MutableState<Boolean>,
    triggerCommentFlow: MutableState<Boolean>,
    keyboardHeight: State<MutableState<Int>>,
    viewersCount: Long?
) {
    // With no classification there is no sheet and no tracking, because nothing below this line
    // runs.
    val word = errorType.value ?: return
    // Converted once per composition and shared by all three analytics calls below.
    val stickyModel = stickyErrorModel.value?.toLocalSettings()
    
    TrackImpressionEvent(
        "sticky_creation",
        "quality_check_sheet",
        pageType = "quality_check_sheet"
    ) {
        // The session id is null when there is no holder or events model, and it is passed on as
        // null.
        val sessionId = stickyCreationEventDataHolder.value?.eventsModel?.stickyCreationSessionId
        val wordType = word.toAnalyticsName()
        vibeAnalyticsLogger.logStickyContextAnalytics(
            this,
            stickyModel,
            sessionId,
            wordType,
            vibeFragmentViewModel.getAnalytics()?.userName
        )
    }
    
    TrackEngagementEvent(
        "sticky_creation",
        action = "click",
        actionId = "no_post_this",
        pageType = "quality_check_sheet",
        onClick = {
            // Users without a username get the guest sheet before posting
            if (username.value.isNullOrEmpty()) {
                // errorType stays set here, so the error sheet is still shown while the guest
                // sheet opens.
                guestUserSheetVisibility.value = true
            } else {
                // Clearing the error before starting the comment flow removes the sheet, since
                // both the early return and the visibility flag read errorType.
                errorType.value = null
                triggerCommentFlow.value = true
            }
        }
    ) {
        // Captured so onPostThis logs against the outer "no_post_this" scope, because `this`
        // inside the inner lambda is the inner tracker's receiver.
        val postThisScope = this
        TrackEngagementEvent(
            "sticky_creation",
            action = "click",
            actionId = "okay_will_do",
            pageType = "quality_check_sheet",
            onClick = {
                errorType.value = null
            }
        ) {
            // Captured so onWillDo logs against the "okay_will_do" scope.
            val willDoScope = this
            // Keyboard height is unwrapped through two state layers.
            ErrorBottomSheetCompose(
                keyboardHeight.value.value,
                errorType.value != null,
                onWillDo = {
                    val sessionId = stickyCreationEventDataHolder.value?.eventsModel?.stickyCreationSessionId
                    vibeAnalyticsLogger.logStickyContextAnalytics(
                        willDoScope,
                        stickyModel,
                        sessionId,
                        word.toAnalyticsName(),
                        vibeFragmentViewModel.getAnalytics()?.userName
                    )
                },
                onPostThis = {
                    val sessionId = stickyCreationEventDataHolder.value?.eventsModel?.stickyCreationSessionId
                    vibeAnalyticsLogger.logStickyContextAnalytics(
                        postThisScope,
                        stickyModel,
                        sessionId,
                        word.toAnalyticsName(),
                        vibeFragmentViewModel.getAnalytics()?.userName
                    )
                },
                viewersCount,
                word
            )
        }
    }
}
