/*
 * Sends a new widget list and focused id to the player controller in the fragment's lifecycle
 * scope, with only the newest update job kept running.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.playback.PlaybackSession

internal class WidgetUpdateHandler(
    private val focusDispatcher: MutableState<Boolean>,
    private val fragment: BuzzFragment,
) : (List<PlaybackSession>, String) -> Unit {
    override fun invoke(widgetList: List<PlaybackSession>, focusedId: String) {
        // The flag is flipped rather than set, so its value changes on every call.
        focusDispatcher.value = !focusDispatcher.value
        // Drop any pending widget update before starting the new one.
        fragment.updateWidgetsJob?.cancel()
        fragment.updateWidgetsJob =
            fragment.lifecycleScope.launch { getPlayerControllerOf(fragment).updateWidgets(widgetList, focusedId) }
    }
}
