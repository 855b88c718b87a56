package com.dorririx.core.live.data.remoteDataSources

import eligibility.EligibilityChecker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

class CreationRemoteDataSource : EligibilityChecker<CountEvent>() {

    private val remoteSources: ArrayList<EligibilityChecker<CountEvent>> = arrayListOf()

    // Every source is closed, even after one of them has failed.
    override suspend fun close(): Boolean {
        var isClosed = super.close()
        remoteSources.forEach {
            isClosed = isClosed and it.close()
        }
        // Sources are dropped after closing, so each one must be added again before a later open
        // or read sees it.
        remoteSources.clear()
        return isClosed
    }

    // Every source is opened, even after one of them has failed.
    override suspend fun open(): Boolean {
        var isOpened = super.open()
        remoteSources.forEach {
            isOpened = isOpened and it.open()
        }
        return isOpened
    }

    /**
     * Events from all sources are interleaved; with no sources the flow completes without
     * emitting.
     */
    override suspend fun read(): Flow<CountEvent> = remoteSources.map { it.read() }.merge()

    fun addRemoteSource(remoteSource: EligibilityChecker<CountEvent>) {
        remoteSources.add(remoteSource)
    }
}
