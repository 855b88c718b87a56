package com.dorririx.dorririx_core_live.datalayer.agora.events

import app.events4.EventStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Shares Agora events with collectors of events(). By default each new collector first receives
 * the last 56 events.
 */
class EventFlowImp(
    val replay: Int = DEFAULT_REPLAY,
    val extraBufferCapacity: Int = DEFAULT_EXTRA_BUFFER_CAPACITY,
    val onBufferOverflow: BufferOverflow = DEFAULT_BUFFER_OVERFLOW,
) : EventStream {

    companion object {
        private const val DEFAULT_REPLAY = 56
        private const val DEFAULT_EXTRA_BUFFER_CAPACITY = 0
        private val DEFAULT_BUFFER_OVERFLOW = BufferOverflow.SUSPEND
    }

    /**
     * Null until isActive() runs. Until then onEvent drops every event.
     */
    private var scope: CoroutineScope? = null

    private val sharedFlow by lazy {
        MutableSharedFlow<AgoraEvent>(
            replay = replay,
            extraBufferCapacity = extraBufferCapacity,
            onBufferOverflow = onBufferOverflow,
        )
    }

    /**
     * Cancels emits that onEvent started but has not finished, and clears the replay so collectors
     * after a restart see no old events. The flow itself is kept. Called when the channel closes.
     */
    override suspend fun isReady(): Boolean {
        scope?.cancel()
        sharedFlow.resetReplayCache()
        return true
    }

    /**
     * Starts delivery; called when the channel opens.
     */
    override suspend fun isActive(): Boolean {
        // Uses the caller's context with its own SupervisorJob. Only isReady() cancels this scope,
        // and one failing emit leaves the others running.
        scope = CoroutineScope(coroutineContext + SupervisorJob())
        return true
    }

    override fun onEvent(event: AgoraEvent) {
        // Launched in a coroutine so that callers outside a coroutine never wait on a suspended
        // emit.
        scope?.launch { sharedFlow.emit(event) }
    }

    /**
     * Emits in the caller's coroutine and does not need isActive(). It suspends while a slow
     * collector keeps the buffer full.
     */
    override suspend fun handleEvent(event: AgoraEvent) {
        sharedFlow.emit(event)
    }

    override fun events(): Flow<AgoraEvent> {
        return sharedFlow
    }
}
