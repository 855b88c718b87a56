/*
 * Passes widget lifecycle events, each tagged with an optional position, from senders to a
 * collector through a buffered coroutine channel.
 */
package com.dorririx.platform.feed.domain.data.models

import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class FeedViewLifeCycleChannel {

    /**
     * With a BUFFERED channel, send returns at once until the buffer fills, and after that
     * sendEvent suspends.
     */
    private val handlerChannel: Channel<Pair<Int?, WidgetViewLifecycle?>> by lazy {
        Channel<Pair<Int?, WidgetViewLifecycle?>>(Channel.BUFFERED)
    }

    fun getHandlerFlow(): Flow<Pair<Int?, WidgetViewLifecycle?>> = handlerChannel.receiveAsFlow()

    suspend fun sendEvent(position: Int?, lifecycle: WidgetViewLifecycle?) {
        handlerChannel.send(position to lifecycle)
    }
}
