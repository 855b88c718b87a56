/*
 * Session-scoped discard handler, used as a no-argument lambda.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_ui.kmp.analytics.SessionEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.putEventParam

/** Discard action: record side-effect then call user callback. */
private class StickyDiscardAction(
    private val sessionScope: SessionEventScope,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Set before the callback runs, so code it triggers already sees the discard end source on
        // the session scope.
        sessionScope.putEventParam("end_source", "discard")
        onDismiss()
    }
}
