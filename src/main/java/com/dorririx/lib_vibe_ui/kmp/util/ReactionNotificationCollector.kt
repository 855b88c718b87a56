package com.dorririx.lib_vibe_ui.kmp.util

import interaction.messages.ReactionInteractionMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ReactionNotificationCollector(
    private val block: (ReactionInteractionMessage?) -> Unit
) : FlowCollector<ReactionInteractionMessage?> {

    // Shows the reaction for 3 s, hides it, then waits 2 s before the next one
    override suspend fun emit(value: ReactionInteractionMessage?) {
        // The next value is not handled until this returns, so each message takes at least 5 s.
        block(value)

        delay(timeMillis = 3000L)

        block(null)

        delay(timeMillis = 2000L)
    }
}
