/*
 * Wraps a composable lambda so it runs unless the incoming flags allow skipping and the composer
 * is skipping, otherwise ending the group early; the content gets flags cut from changedInlined.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.Composer
import androidx.constraintlayout.compose.g0_2

class StickyContentWrapper(
    @Suppress("UNUSED_PARAMETER") scope: g0_2,
    private val changed: Int,
    private val content: Function2<Composer, Int, Unit>,
    private val changedInlined: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Content runs unless i masked by 0b1011 equals 0b10 and the composer is skipping, so i = 2 or
     * 6 can skip while i = 3 always runs.
     */
    override fun invoke(
        composer: Composer,
        i: Int
    ) {
        // Skips recomposition of the content when nothing it reads has changed
        if (i and 0b1011 xor 0b10 != 0 || !composer.skipping) {
            // Forwards bits 19 to 21 of changedInlined moved down by 18, so 1 shl 19 arrives as 2.
            content(
                composer,
                changedInlined shr 18 and 0b1110
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
