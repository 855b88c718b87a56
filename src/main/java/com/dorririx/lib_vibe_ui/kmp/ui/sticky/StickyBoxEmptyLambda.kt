/*
 * A single shared no-argument callback that does nothing and returns Unit.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

object StickyBoxEmptyLambda : Function0<Unit> {
    override fun invoke(): Unit = Unit
}
