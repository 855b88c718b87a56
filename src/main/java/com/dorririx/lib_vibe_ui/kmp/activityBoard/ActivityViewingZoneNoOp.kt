/*
 * A singleton () -> Unit that does nothing, for callbacks needing no action.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

object ActivityViewingZoneNoOp : () -> Unit {
    override fun invoke(): Unit = Unit
}
