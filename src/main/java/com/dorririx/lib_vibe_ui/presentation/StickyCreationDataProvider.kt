/*
 * Returns the sticky creation event data held at call time, not a copy taken at construction. Each
 * call reads the state again, so callers get the latest value, or null when none is set.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder

private class StickyCreationDataProvider(
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>,
) : () -> StickyCreationEventDataHolder? {
    override fun invoke(): StickyCreationEventDataHolder? = stickyCreationEventDataHolder.value
}
