/*
 * Handles posting a sticky card: it logs card data to the session and engagement scopes, then
 * classifies the message text. With both platform filter flags on and a classification present, it
 * hides the keyboard and reports errors. Otherwise it sends the card when the repository has a
 * user name, or else passes the card to onNameMissing.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.sticker2.WordClassification
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.SessionEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.addEventParam
import com.dorririx.lib_vibe_ui.kmp.analytics.enableTracking
import com.dorririx.lib_vibe_ui.kmp.analytics.putEventParam
import app.stickynote.StickyNoteCardModel
import vibe.StickyNoteRepository

/** Handles sticky send with classification. */
private class StickySendHandler(
    private val sessionScope: SessionEventScope,
    private val engagementScope: EngagementEventScope,
    private val keyboardController: SoftwareKeyboardController?,
    private val onErrorStickyNoteCardModel: (StickyNoteCardModel) -> Unit,
    private val onError: (WordClassification) -> Unit,
    private val interactionViewModel: StickyNoteRepository?,
    private val onStickySent: (String) -> Unit,
    private val isStickyPosted: MutableState<Boolean>,
    private val onNameMissing: (StickyNoteCardModel) -> Unit
) : (StickyNoteCardModel) -> Unit {
    override fun invoke(cardModel: StickyNoteCardModel) {
        sessionScope.putEventParam("sticky_ID", cardModel.id)
        sessionScope.putEventParam("Sticky_color", cardModel.stickyCardTheme?.colorStart)
        // Recorded as post even when the send is later blocked or the name is missing.
        sessionScope.putEventParam("end_source", "post")

        engagementScope.addEventParam("sticky_ID", cardModel.id)
        engagementScope.addEventParam("text", cardModel.stickyMedia?.messageText)
        engagementScope.addEventParam("Sticky_color", cardModel.stickyCardTheme?.colorStart)
        engagementScope.addEventParam("gif_added", cardModel.stickyMedia?.url)
        engagementScope.addEventParam(
            "text_char_count",
            cardModel.stickyMedia?.messageText?.length?.toString()
        )
        // Always written as false here; the blocked branch below does not change it.
        engagementScope.addEventParam("Stop_word_error", "false")

        val messageText = cardModel.stickyMedia?.messageText
        // Null text gives a null classification, which keeps the send from being blocked.
        val classification = messageText?.let { classifyInputText(it) }
        // Example: with one flag off, text that classifies to any result is still sent rather than
        // blocked.
        val shouldBlock = PlatformFactory.getInstance().isTextFilterEnabled() &&
                PlatformFactory.getInstance().isStopWordCheckEnabled() &&
                messageText != null &&
                classification != null
        if (shouldBlock) {
            keyboardController?.hide()
            onErrorStickyNoteCardModel(cardModel)
            // Only three classifications are forwarded to onError; any other result still hides
            // the keyboard and calls onErrorStickyNoteCardModel.
            when (classification) {
                is WordClassification.PhoneNumber -> onError(WordClassification.PhoneNumber)
                is WordClassification.HelloOrGeneralWord -> onError(WordClassification.HelloOrGeneralWord)
                is WordClassification.Gibberish -> onError(WordClassification.Gibberish)
                else -> {}
            }
        } else {
            val userName = interactionViewModel?.userName
            // A null repository, or a null or empty name, both route to onNameMissing.
            if (!userName.isNullOrEmpty()) {
                onStickySent(cardModel.id)
                interactionViewModel?.updateStickyNote(cardModel)
                // Tracking is enabled in both name branches, never in the blocked branch.
                engagementScope.enableTracking()
                isStickyPosted.value = true
            } else {
                engagementScope.enableTracking()
                onNameMissing(cardModel)
            }
        }
    }
}
