package com.dorririx.dorririx_live_ui.presentation.abstraction

/** A grid tile that shows its host's details: a user joined the channel, a host's info came in. */
interface LiveGridItemHost : LiveGridItemLifecycle {
    fun onUserJoined(userId: Int) {}

    /** The channel's host info (a MulticastHostData as JSON). */
    fun onLiveMulticastReceived(data: String?) {}
}
