/*
 * Forwards the chosen size, variant id and in-cart flag to a size click handler, but only after a
 * variant id has been chosen. With none, invoking it does nothing.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.runtime.MutableState

internal class SizeConfirmAction(
    private val selectedVariantId: MutableState<Long?>,
    private val onSizeClick: Function3<String, Long, Boolean, Unit>,
    private val selectedSize: MutableState<String>,
    private val isVariantIdPresentInCart: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke(): Unit {
        if (selectedVariantId.value != null) {
            onSizeClick(
                selectedSize.value, selectedVariantId.value ?: 0L,
                isVariantIdPresentInCart.value
            )
        }
    }
}
