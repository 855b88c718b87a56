/*
 * Every call creates a separate MutableStateFlow starting at null, so callers never share state.
 */
package com.dorririx.libVibeViewerImp.concrete

import hp.RequestToJoinViewRenderer
import kotlinx.coroutines.flow.MutableStateFlow

internal object RequestToJoinFlowFactory : () -> MutableStateFlow<RequestToJoinViewRenderer?> {
    override fun invoke(): MutableStateFlow<RequestToJoinViewRenderer?> = MutableStateFlow(null)
}
