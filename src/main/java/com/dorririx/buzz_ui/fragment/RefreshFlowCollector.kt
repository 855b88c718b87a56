/*
 * Acts on refresh signals: a true value fires a Refresh widget event and flips the pager key,
 * while false or null does nothing.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.runtime.MutableState
import km.WidgetEvent
import km.WidgetEventType

class RefreshFlowCollector(
    private val fragment: BuzzFragment,
    private val pagerKey: MutableState<Boolean>
) {
    suspend fun emit(value: Boolean?) {
        val shouldShowLoader = value
        val refresh = shouldShowLoader
        if (refresh == true) {
            BuzzFragment.getEventHandlerOf(fragment).invoke(WidgetEvent(WidgetEventType.Refresh))
            // Flipping the key gives it a new value on every refresh, for example false becomes
            // true, so code keyed on it sees a change.
            pagerKey.value = !pagerKey.value
        }
    }
}
