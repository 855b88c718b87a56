/*
 * Zero-argument callback that does nothing when invoked.
 */
package com.shop.common.ui.checkout

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
