package com.shop.common.ui.util

internal class EventThrottlerImpl : EventThrottler {
    private var lastEventTime: Long = 0

    private fun now(): Long = System.currentTimeMillis()

    override fun invokeThrottled(event: () -> Unit) {
        val currentTime = now()
        // Example: last event at 5000, now 5600 gives 600, so the event is dropped.
        val timeDifference = currentTime - lastEventTime

        if (timeDifference >= 1000L) {
            event()  // Invoke the event since 1 second has passed
        }

        // Runs even when the event was dropped, so calls under 1000 apart keep suppressing.
        lastEventTime = now()  // Start the 1-second blocking period
    }
}
