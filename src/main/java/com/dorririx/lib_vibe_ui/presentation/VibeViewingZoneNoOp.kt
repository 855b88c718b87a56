/*
 * A callback that does nothing when invoked and returns Unit.
 */
package com.dorririx.lib_vibe_ui.presentation

internal object VibeViewingZoneNoOp : () -> Unit {

    override fun invoke() = Unit
}
