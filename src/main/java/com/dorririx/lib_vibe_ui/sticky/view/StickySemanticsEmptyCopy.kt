/*
 * Same as StickySemanticsEmpty: the receiver goes to k0_2.a with null as the second argument,
 * never the constructor's measurer.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.h0_2
import androidx.constraintlayout.compose.k0_2

class StickySemanticsEmptyCopy(
    @Suppress("UNUSED_PARAMETER") measurer: h0_2
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        k0_2.a(semantics, null)
    }
}
