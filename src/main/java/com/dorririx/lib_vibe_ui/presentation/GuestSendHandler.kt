/*
 * Completes a guest send: logs it with the entered name and the creation event id, marks the
 * pending sticky as the recently created one, and reports it to the view model's sticky callbacks.
 * It then clears the GIF URL, hides sticky creation and drops the pending sticky.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import app.sticker2.StickyModel

private class GuestSendHandler(
    private val fragment: VibeFragment,
    private val guestSendClick: EngagementEventScope,
    private val stickyNoUserNameModel: MutableState<StickyModel?>,
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>,
    private val recentlyCreatedStickyId: MutableState<String?>,
    private val gifUrl: MutableState<String?>,
    private val isStickyCreationVisible: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        VibeFragment
            .analyticsLoggerEntry(fragment)
            .trackGuestSend(
                guestSendClick,
                stickyNoUserNameModel.value,
                name,
                stickyCreationEventDataHolder.value?.info?.id,
            )
        recentlyCreatedStickyId.value = stickyNoUserNameModel.value?.id
        VibeFragment.vibeViewModelEntry(fragment).stickyCallbacks()?.onStickyCreated(stickyNoUserNameModel.value)
        gifUrl.value = null
        isStickyCreationVisible.value = false
        // Cleared last because the log call, the id copy and onStickyCreated all read it; clearing
        // it first would pass each of them null.
        stickyNoUserNameModel.value = null
    }
}
