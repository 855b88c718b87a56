/*
 * Suspends while actionHandler handles the event, given the fragment's context.
 */
package com.dorririx.buzz_ui_impl.fragment

import event.EventData

suspend fun BuzzFragment.handleEventData(data: EventData) {
    actionHandler.handle(data, context)
}
