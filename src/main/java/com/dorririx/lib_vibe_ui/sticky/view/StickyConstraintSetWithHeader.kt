/*
 * Builds a constraint block tied to four other references: j() and g() link to stickyBg with the
 * same margin, l() links to header or addGif depending on stickyCreationExperiment, f() links to
 * sendBtn with zero offsets, and s and r both receive dimension.a().
 */
package com.dorririx.lib_vibe_ui.sticky.view

import a1.h_2
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b0_2
import androidx.constraintlayout.compose.c_2
import androidx.constraintlayout.compose.l0_2

internal class StickyConstraintSetWithHeader(
    private val stickyBg: c_2,
    private val stickyCreationExperiment: Boolean,
    private val header: c_2,
    private val addGif: c_2,
    private val sendBtn: c_2
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        val startAnchor = constrain.j()
        val bgStart = stickyBg.d()
        // Shared by the j() and g() links so both sides against stickyBg keep an equal value of 8.
        val margin = 8f
        l0_2.a_2.a(startAnchor, bgStart, h_2.k(margin), 0f, 4, null)
        // When true, l() follows header.a() with 4; when false it follows addGif.a() with 6.
        if (stickyCreationExperiment) {
            b0_2.a_2.a(constrain.l(), header.a(), h_2.k(4f), 0f, 4, null)
        } else {
            b0_2.a_2.a(constrain.l(), addGif.a(), h_2.k(6f), 0f, 4, null)
        }
        b0_2.a_2.a(constrain.f(), sendBtn.e(), 0f, 0f, 6, null)

        l0_2.a_2.a(constrain.g(), stickyBg.b(), h_2.k(margin), 0f, 4, null)

        val dimension = Dimension.a
        constrain.s(dimension.a())
        constrain.r(dimension.a())

    }
}
