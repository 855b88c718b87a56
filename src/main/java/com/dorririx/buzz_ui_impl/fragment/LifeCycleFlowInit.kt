/*
 * A factory object that can be called as a function: each call returns a new, separate state flow
 * whose starting value is ON_ANY.
 */
package com.dorririx.buzz_ui_impl.fragment

import com.dorririx.buzz_ui_impl.analytics.LifeCycleEvent
import kotlinx.coroutines.flow.MutableStateFlow

object LifeCycleFlowInit : () -> MutableStateFlow<LifeCycleEvent> {
    override fun invoke(): MutableStateFlow<LifeCycleEvent> {
        return MutableStateFlow(LifeCycleEvent.ON_ANY)
    }
}
