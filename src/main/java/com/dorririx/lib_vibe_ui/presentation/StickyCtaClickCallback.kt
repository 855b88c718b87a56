/*
 * Wraps a click lambda so that each invocation just forwards to it.
 */
package com.dorririx.lib_vibe_ui.presentation

internal class StickyCtaClickCallback(private val onAddStickyCtaCLick: () -> Unit) : () -> Unit {
    override fun invoke() = onAddStickyCtaCLick()
}
