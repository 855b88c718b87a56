/*
 * Stores each selected sticky model in shared state, replacing any earlier value; readers
 * recompose, and a null is never written here.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import sticky.StickyNoUserNameModel

/** Hoisted `stickyNoUserNameModel = it` lambda. */
internal class StickyModelSelected(
    private val stickyNoUserNameModel: MutableState<StickyNoUserNameModel?>,
) : (StickyNoUserNameModel) -> Unit {
    override fun invoke(it: StickyNoUserNameModel) {
        stickyNoUserNameModel.value = it
    }
}
