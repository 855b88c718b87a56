/*
 * Throttles a flow so that it emits the newest value at each tick of a Ticker. Upstream values
 * pass through a conflated channel, and the first value starts the ticker. A select loop waits on
 * both channels until upstream ends, then emits any value still pending.
 */
package com.dorririx.common.utils

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.selects.select

fun <T> Flow<T>.throttleLatestKotlin(periodMillis: Long): Flow<T> {
    require(periodMillis > 0) { "period should be positive" }

    return channelFlow {

        // Conflated, so if several values arrive between ticks, only the newest is kept.
        val values = produce(capacity = Channel.CONFLATED) {
            this@throttleLatestKotlin.collect { value -> send(value) }
        }

        val ticker = Ticker(periodMillis)

        var lastValue: Any? = null
        // Identity sentinel that ends the loop. A null lastValue means nothing is waiting to be
        // emitted.
        val DONE = Any()

        while (lastValue !== DONE) {
            select<Unit> {
                values.onReceiveCatching { result ->

                    if (result.isClosed) {
                        // Upstream has finished: stop ticking, emit the last unsent value, then
                        // leave the loop through DONE.
                        ticker.stop()
                        val pending = lastValue
                        if (pending !== null) {
                            @Suppress("UNCHECKED_CAST")
                            send(pending as T)
                        }
                        lastValue = DONE
                    } else {
                        lastValue = result.getOrNull()
                        // The first value, or the first after an idle reset, starts the ticker,
                        // whose immediate tick emits it without delay.
                        if (!ticker.isStarted) {
                            ticker.start(this@channelFlow)
                        }
                    }
                }
                @Suppress("UNCHECKED_CAST")
                ticker.channel.onReceive {

                    val value = lastValue
                    if (value !== null) {
                        lastValue = null
                        send(value as T)
                    } else {
                        // A tick with nothing pending swaps in an idle channel, so emission pauses
                        // until the next value restarts the ticker. Example with a 100 ms period:
                        // a at 0, b at 30 and c at 60 emit a at 0 and c at 100, and the tick at
                        // 200 finds nothing and resets.
                        ticker.reset()
                    }
                }
            }
        }
    }

}
