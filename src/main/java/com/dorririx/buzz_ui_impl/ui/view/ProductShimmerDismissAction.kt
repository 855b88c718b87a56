/*
 * Hides the shimmer by setting the state it was given to false.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.runtime.MutableState

class ProductShimmerDismissAction(
    private val showShimmer: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showShimmer.value = false
    }

}
