/*
 * A stateless singleton that accepts two strings and does nothing.
 */
package com.dorririx.lib_vibe_ui.sticky.view

internal object StickyPreviewStringPair : (String, String) -> Unit {
    override fun invoke(
        child1: String,
        child2: String
    ) = Unit
}
