/*
 * Supplies a newly constructed VibeTapGestureUtil each time it is invoked as a no-argument
 * function.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_ui.kmp.util.VibeTapGestureUtil

internal object GestureUtilFactory : Function0<VibeTapGestureUtil> {
    override fun invoke(): VibeTapGestureUtil {
        return VibeTapGestureUtil()
    }
}
