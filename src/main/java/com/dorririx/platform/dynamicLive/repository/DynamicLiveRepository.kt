package com.dorririx.platform.dynamicLive.repository

import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.dorririx.dorririx_core_live.datalayer.LiveRepository
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import reporting.ErrorReporter

internal class DynamicLiveRepository(private val liveSpec: LiveSpec) : LiveRepository<AgoraEvent> {

    /**
     * One lock serialises open and close so they never interleave.
     */
    private val mutex: Mutex by lazy {
        Mutex()
    }

    private val rtmDataSource: RtmDataSource by lazy {
        // componentFlow must be set before construction, or this throws.
        PlatformComponentHolder.componentFlow!!.invoke()
            .dynamicLiveRtmDataSource()
    }

    private var tag = "dynamic_live_repo"

    /**
     * Touching rtmDataSource here resolves the lazy value at construction.
     */
    init {
        rtmDataSource.setLiveSpec(liveSpec)
    }

    override suspend fun close(): Boolean {
        return mutex.withLock {
            ErrorReporter.logClose(tag)
            rtmDataSource.close()
        }
    }

    override suspend fun open(): Boolean {
        return mutex.withLock {
            ErrorReporter.logOpen(tag)
            rtmDataSource.open()
        }
    }

    override suspend fun read(): Flow<AgoraEvent> {
        // Read is not locked and asks the data source anew on each collection.
        return flow {
            rtmDataSource.read().collect {
                emit(it)
            }
        }
    }
}
