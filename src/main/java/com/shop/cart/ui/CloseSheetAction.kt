/*
 * Wraps a close callback so it can be passed as a plain function.
 */
package com.shop.cart.ui

class CloseSheetAction(
    private val onCloseClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onCloseClick()
    }
}
