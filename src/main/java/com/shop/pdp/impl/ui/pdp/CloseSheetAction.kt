/*
 * Wraps a close-click callback as a no-argument function.
 */
package com.shop.pdp.impl.ui.pdp

internal class CloseSheetAction(private val onCloseClick: () -> Unit) : Function0<Unit> {
    override fun invoke(): Unit = onCloseClick()
}
