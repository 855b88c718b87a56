package com.dorririx.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce

/**
 * Emits one tick at start and then one every delayMillis until stopped or reset.
 */
class Ticker(private val delayMillis: Long) {

    private var started: Boolean = false

    /**
     * Tick channel; [reset] swaps in a fresh, idle channel.
     */
    var channel: ReceiveChannel<Unit> = Channel()
        private set

    val isStarted: Boolean
        get() = started

    fun stop() {
        started = false
        channel.cancel()
    }

    /**
     * This method is called from [channelFlow] scope so we inherit
     * *structured concurrency* from that coroutine scope.
     *
     * See [produce] and [CoroutineScope.produce].
     */
    fun start(scope: CoroutineScope) {
        started = true
        // Cancelling the old channel first keeps a single tick producer running.
        channel.cancel()
        channel = scope.produce {
            // tick immediately, then once per period
            send(Unit)
            while (true) {
                delay(delayMillis)
                send(Unit)
            }
        }
    }

    /**
     * The replacement channel never sends, so a select on it waits until start is called again.
     */
    fun reset() {
        started = false
        channel.cancel()
        channel = Channel()
    }

}
