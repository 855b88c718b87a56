/*
 * Wraps an RTM data source fetched lazily from the platform component holder and gives it the live
 * spec at construction. Open and close share one mutex, so they never run at the same time.
 */
package com.dorririx.platform.dynamicLive.repository

import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import agora.support.AgoraLogger
import datasource.AbstractRtmDataSource

internal class DynamicLiveRepository(private val liveSpec: LiveSpec) {

    private val mutex: Mutex by lazy {
        Mutex()
    }

    private val rtmDataSource: AbstractRtmDataSource by lazy {
        PlatformComponentHolder.componentFlow!!.invoke()
            .dynamicLiveRtmDataSource()
    }

    private var tag = "dynamic_live_repo"

    /**
     * Touching rtmDataSource here forces the lazy lookup during construction. That lookup throws
     * if componentFlow is null.
     */
    init {
        rtmDataSource.updateLiveSpec(liveSpec)
    }

    suspend fun close(): Boolean {
        return mutex.withLock {
            AgoraLogger.logConnectionClose(tag)
            rtmDataSource.close()
        }
    }

    suspend fun open(): Boolean {
        return mutex.withLock {
            AgoraLogger.logConnectionOpen(tag)
            rtmDataSource.open()
        }
    }

    /**
     * Read does not take the mutex. The flow is cold, so the source's read runs only when the flow
     * is collected, once per collection.
     */
    suspend fun read(): Flow<AgoraEvent> {
        return flow {
            rtmDataSource.read().collect {
                emit(it)
            }
        }
    }
}
