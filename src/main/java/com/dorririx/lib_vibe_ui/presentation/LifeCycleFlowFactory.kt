/*
 * Builds a fresh lifecycle-event MutableStateFlow on each call, starting at null so collectors see
 * no event until one is set.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import kotlinx.coroutines.flow.MutableStateFlow

internal object LifeCycleFlowFactory :
    Function0<MutableStateFlow<LifeCycleEvent?>> {
    override fun invoke(): MutableStateFlow<LifeCycleEvent?> {
        return kotlinx.coroutines.flow.MutableStateFlow(
            null
        )
    }
}
