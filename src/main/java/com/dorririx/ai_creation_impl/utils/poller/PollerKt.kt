/*
 * Builds pollers behind the Poller interface, backed by SimplePollerImpl, and adds a stop that
 * acts only while the poller reports it is running.
 */
package com.dorririx.ai_creation_impl.utils.poller

import kotlinx.coroutines.CoroutineScope
import polling.PollStrategy

fun <T> Poller.Companion.createPoller(
    coroutineScope: CoroutineScope,
    pollInterval: Long,
    pollStrategy: PollStrategy
): Poller<T> {
    return SimplePollerImpl(
        coroutineScope = coroutineScope,
        pollInterval = pollInterval,
        pollStrategy = pollStrategy
    )
}

fun <T> Poller<T>.stopIfRunning() {
    if (isRunning()) {
        stop()
    }
}
