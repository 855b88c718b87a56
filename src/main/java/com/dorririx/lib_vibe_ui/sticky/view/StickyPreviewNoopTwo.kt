/*
 * A stateless singleton no-argument function whose call does nothing.
 */
package com.dorririx.lib_vibe_ui.sticky.view

internal object StickyPreviewNoopTwo : () -> Unit {
    override fun invoke() = Unit
}
