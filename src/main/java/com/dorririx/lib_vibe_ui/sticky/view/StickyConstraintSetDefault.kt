/*
 * A stateless singleton constraint block: when invoked with a ConstrainScope it makes four link
 * calls from the scope's anchors to anchors of constrain.i(), then passes a value built from
 * Dimension.a and 276 to both constrain.s and constrain.r.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import a1.h_2
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutKt
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b0_2
import androidx.constraintlayout.compose.l0_2

internal object StickyConstraintSetDefault : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {

        // Each side is linked to the matching side of the parent without margins
        l0_2.a_2.a(constrain.j(), constrain.i().d(), 0f, 0f, 6, null)
        b0_2.a_2.a(constrain.l(), constrain.i().e(), 0f, 0f, 6, null)
        b0_2.a_2.a(constrain.f(), constrain.i().a(), 0f, 0f, 6, null)
        l0_2.a_2.a(constrain.g(), constrain.i().b(), 0f, 0f, 6, null)

        val dimension = Dimension.a
        val coercible = dimension.a()
        // One constant feeds both the s and r calls, so changing it here changes both results
        // together.
        val size = 276f
        constrain.s(ConstraintLayoutKt.m(coercible, h_2.k(size)))
        constrain.r(ConstraintLayoutKt.m(dimension.a(), h_2.k(size)))

    }
}
