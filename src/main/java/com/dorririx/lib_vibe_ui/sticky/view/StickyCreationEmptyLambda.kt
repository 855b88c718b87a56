/*
 * Being an object, every reference is the same instance, so uses of it always compare equal.
 */
package com.dorririx.lib_vibe_ui.sticky.view

// No-op click handler.
private object StickyCreationEmptyLambda : Function0<Unit> {
    override fun invoke() {
    }
}
