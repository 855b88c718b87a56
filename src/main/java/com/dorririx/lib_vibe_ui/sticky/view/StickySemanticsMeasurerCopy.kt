/*
 * Same as StickySemanticsMeasurer: each receiver goes to k0_2.a together with the Measurer
 * supplied at construction.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.k0_2

class StickySemanticsMeasurerCopy(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        k0_2.a(semantics, measurer)
    }
}
