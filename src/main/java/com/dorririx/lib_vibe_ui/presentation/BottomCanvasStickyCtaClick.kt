/*
 * Forwards each invocation to the wrapped no-argument callback unchanged.
 */
package com.dorririx.lib_vibe_ui.presentation

class BottomCanvasStickyCtaClick(
    private val onAddStickyCtaCLick: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onAddStickyCtaCLick.invoke()
    }
}
