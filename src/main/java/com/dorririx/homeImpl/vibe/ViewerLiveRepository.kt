/*
 * Adapts BaseLiveRepository for ViewerState, passing null for all three base constructor arguments
 * and supplying a lazily built EventFlowSource. open, openRtm and close with force set each
 * request the source's flow while holding one shared mutex, so these calls run one at a time;
 * close without force only takes and releases the lock.
 */
package com.dorririx.homeImpl.vibe

import com.dorririx.core.live.data.BaseLiveRepository
import com.dorririx.dorririx_core_live.datalayer.FlowSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ViewerLiveRepository protected constructor() : BaseLiveRepository<ViewerState, AgoraEvent>(null, null, null) {

    /**
     * The factory object is the initializer, so one source is created on first access and reused
     * afterwards.
     */
    override val streamingSource: FlowSource<AgoraEvent> by lazy(StreamingSourceFactory)

    private val mutex = Mutex()

    override suspend fun open() {
        mutex.withLock {
            streamingSource.getFlow()
        }
    }

    override suspend fun close(force: Boolean) {
        mutex.withLock {
            if (force) {
                streamingSource.getFlow()
            }
        }
    }

    override suspend fun openRtm() {
        mutex.withLock {
            streamingSource.getFlow()
        }
    }
}
