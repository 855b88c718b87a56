/*
 * A semantics block that passes the receiver to k0_2.a with null as the second argument, unlike
 * StickySemanticsMeasurer, which passes its measurer.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.h0_2
import androidx.constraintlayout.compose.k0_2

class StickySemanticsEmpty(
    @Suppress("UNUSED_PARAMETER") measurer: h0_2
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        k0_2.a(semantics, null)
    }
}
