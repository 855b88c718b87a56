/*
 * Each invoke builds a new state flow that starts at ON_ANY, so no two callers share a flow.
 */
package com.dorririx.buzz_ui.fragment

import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import kotlinx.coroutines.flow.MutableStateFlow

object LifeCycleFlowProvider : Function0<MutableStateFlow<LifeCycleEvent>> {
    override fun invoke(): MutableStateFlow<LifeCycleEvent> = MutableStateFlow(LifeCycleEvent.ON_ANY)
}
