/*
 * Handles one back-press flow value: true sends the primary singleton event to the fragment's
 * event handler and then closes the fragment, while false does nothing.
 */
package com.dorririx.buzz_ui_impl.fragment

import com.dorririx.buzz_ui_impl.event.SingletonEvent
import event.EventData

internal class BackPressFlowHandler(
    private val fragment: BuzzFragment,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(backPressed: Boolean) {
        if (backPressed) {
            getEventHandlerOf(fragment)
                .invoke(EventData(event = SingletonEvent.PrimarySingletonEvent))

            fragment.closeFragment()
        }
    }
}
