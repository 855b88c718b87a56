/*
 * Runs measurer.g before the wrapped content on each pass that is not skipped, so the two calls
 * always happen together and in that order; the content gets bits 19 to 21 of changed as flags.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.Composer
import androidx.constraintlayout.compose.Measurer

class StickyMeasurerContent(
    private val measurer: Measurer,
    private val content: Function2<Composer, Int, Unit>,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        i: Int
    ) {
        // Skips recomposition of the content when nothing it reads has changed
        if (i and 0b1011 xor 0b10 != 0 || !composer.skipping) {
            measurer.g(
                composer,
                8
            )
            content(
                composer,
                changed shr 18 and 0b1110
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
