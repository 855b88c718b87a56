/*
 * Forwards each invocation to onShareClick and adds no behavior of its own.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

class StickyUserShareClickLambda(private val onShareClick: Function0<Unit>) : Function0<Unit> {
    override fun invoke(): Unit = onShareClick()
}
