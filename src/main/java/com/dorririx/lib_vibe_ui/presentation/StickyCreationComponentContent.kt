/*
 * Shows the sticky note creation screen and records analytics about it. On each composition it
 * writes session parameters, registers a back handler and builds the create, dismiss and add-GIF
 * callbacks, then hands them to stickyCreation. The caller supplies the engagement scope as the
 * argument to invoke; the session scope comes from the constructor, and both receive parameters.
 * The caller also shares MutableState holders (gifUrl, isStickyPosted, the event data holder) that
 * stay readable from outside.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.stickynote.StickyNoteCardModel
import app.sticker2.WordClassification
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.SessionEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationBaseEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.addEventParam
import com.dorririx.lib_vibe_ui.kmp.analytics.addStickyCreationEngagement
import com.dorririx.lib_vibe_ui.kmp.analytics.enableTracking
import com.dorririx.lib_vibe_ui.kmp.analytics.putEventParam
import com.dorririx.lib_vibe_ui.kmp.analytics.putEventParams
import com.dorririx.lib_vibe_ui.sticky.view.stickyCreation
import vibe.StickyNoteRepository

/**
 * Engagement-tracked content of [StickyCreationComponent]: fills the session analytics params,
 * handles back presses and shows the sticky creation UI.
 */
internal class StickyCreationComponentContent(
    private val stickyCreationBaseEventModel: StickyCreationBaseEventModel?,
    private val sessionScope: SessionEventScope,
    private val startSource: String?,
    private val onDismiss: () -> Unit,
    private val gifUrl: MutableState<String>,
    private val onAddGifClick: () -> Unit,
    private val keyboardHeight: Int,
    private val interactionViewModel: StickyNoteRepository,
    private val isGifBottomSheetVisible: Boolean,
    private val onEditUsername: () -> Unit,
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>,
    private val keyboardListener: InputConnectionHandler?,
    private val keyboardController: SoftwareKeyboardController?,
    private val onErrorStickyNoteCardModel: (StickyNoteCardModel) -> Unit,
    private val onError: (WordClassification) -> Unit,
    private val onStickySent: (String) -> Unit,
    private val isStickyPosted: MutableState<Boolean>,
    private val onNameMissing: (StickyNoteCardModel) -> Unit
) {

    /**
     * As an operator, invoke lets an instance be called like a function, for example
     * content(scope). Its body runs again on each recomposition, so the analytics writes below
     * repeat each time.
     */
    @Composable
    operator fun invoke(scopeArg: EngagementEventScope) {
        stickyCreationBaseEventModel?.addStickyCreationEngagement(scopeArg)
        // Runs even when the base model is null, in which case the session ID written is null.
        sessionScope.putEventParam("sticky_creation_sessionID", stickyCreationBaseEventModel?.stickyCreationSessionId)
        // Skipped when no start source was given.
        startSource?.let { sessionScope.putEventParam("Start_source", it) }
        // Extra base events are merged into the session scope only when the model supplies them.
        stickyCreationBaseEventModel?.extraBaseEvents?.let { sessionScope.putEventParams(it) }
        // Catches system back presses while this content is in composition. They go through onBack
        // with the session scope instead of calling onDismiss directly.
        BackHandler {
            onBack(sessionScope, onDismiss)
        }

        // Builds the onCreate callback from both scopes and the outcome callbacks. The shared
        // isStickyPosted state is passed in so the caller can see the posting result.
        val params = stickyCreationEventAction(
            sessionScope = sessionScope,
            scopeArg = scopeArg,
            keyboardController = keyboardController,
            onErrorStickyNoteCardModel = onErrorStickyNoteCardModel,
            onError = onError,
            interactionViewModel = interactionViewModel,
            onStickySent = onStickySent,
            isStickyPosted = isStickyPosted,
            onNameMissing = onNameMissing
        )

        // Wraps onDismiss with the session scope, as the back handler does, so the dismiss button
        // and the back press both go through a helper that has the session scope.
        val onDismissAction = stickyCreationDismissAction(sessionScope, onDismiss)
        val addGifAction = stickyCreationAddGifAction(onAddGifClick)

        // The lambda wrapper is passed on as onEditUsername.
        val onEditUser = { onEditUsername() }
        // abusiveTextClicked records the rejected text and its length as a string; for example "hi
        // there" gives "8", and null text gives null. It writes the colour and a null sticky_ID to
        // both scopes and reads gifUrl at click time. enableTracking is called last, after every
        // parameter is set.
        stickyCreation(
            randomStickyImage = gifUrl,
            onCreate = params,
            onDismiss = onDismissAction,
            onAddGifClick = addGifAction,
            abusiveTextClicked = {stickyNote, color ->
                scopeArg.addEventParam("text", stickyNote)
                scopeArg.addEventParam("Stop_word_error", "true")
                scopeArg.addEventParam("text_char_count", stickyNote?.length?.toString())
                sessionScope.putEventParam("Sticky_color", color)
                scopeArg.addEventParam("Sticky_color", color)
                scopeArg.addEventParam("sticky_ID", null)
                sessionScope.putEventParam("sticky_ID", null)
                scopeArg.addEventParam("gif_added", gifUrl.value)
                scopeArg.enableTracking()
            },
            keyboardHeight = keyboardHeight,
            interactionViewModel = interactionViewModel,
            isGifBottomSheetVisible = isGifBottomSheetVisible,
            onEditUsername = onEditUser,
            stickyCreationBaseEventModel = stickyCreationBaseEventModel,
            stickyCreationEventDataHolder = stickyCreationEventDataHolder,
            keyboardListener = keyboardListener
        )
    }
}
