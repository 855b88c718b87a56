/*
 * Reacts to each emitted value: true sends a SCROLL_UP widget event through the fragment and then
 * closes it, while false does nothing.
 */
package com.dorririx.buzz_ui.fragment

import events.BuzzEventType
import events.WidgetEvent

internal class BackPressFlowCollector(private val fragment: BuzzFragment) {
    suspend fun emit(value: Boolean) {
        if (value) {
            fragment.getEventHandlerOf(
                WidgetEvent(BuzzEventType.SCROLL_UP)
            )
            fragment.closeFragment()
        }
    }
}
