/*
 * Each invocation creates a separate Boolean flow starting at null, never a shared instance.
 */
package com.dorririx.libVibeViewerImp.concrete

import kotlinx.coroutines.flow.MutableStateFlow

object TriggerVideoEndFlow : () -> MutableStateFlow<Boolean?> {
    override fun invoke(): MutableStateFlow<Boolean?> {
        return MutableStateFlow(value = null)
    }
}
