/*
 * Hides the unwishlist prompt by setting the shared dialog flag to false when invoked.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.runtime.MutableState

internal class UnwishlistPromptDismissAction(
    private val showAlertDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAlertDialog.value = false
    }
}
