/*
 * Stores each reported sticky creation error in shared state, replacing any earlier one;
 * composables reading it recompose.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import stickycreation.StickyCreationError

/** Hoisted `errorType = stickyCreationError` lambda. */
internal class StickyErrorSelected(
    private val errorType: MutableState<StickyCreationError?>,
) : (StickyCreationError) -> Unit {
    override fun invoke(stickyCreationError: StickyCreationError) {
        errorType.value = stickyCreationError
    }
}
