/*
 * Exposes the sticky creation analytics data as a function; each call reads the wrapped Compose
 * state afresh, so it returns the latest value, possibly null.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder

internal class StickyCreationDataGetter(
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>
) : Function0<StickyCreationEventDataHolder?> {
    override fun invoke(): StickyCreationEventDataHolder? {
        return stickyCreationEventDataHolder.value
    }
}
