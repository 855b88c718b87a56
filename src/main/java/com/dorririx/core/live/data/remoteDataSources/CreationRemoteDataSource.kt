package com.dorririx.core.live.data.remoteDataSources

import eligibility.EligibilityChecker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

class CreationRemoteDataSource : EligibilityChecker<CountEvent>() {

    private val remoteSources: ArrayList<EligibilityChecker<CountEvent>> = arrayListOf()

    // Every source is closed, even after one of them has failed.
    override suspend fun isReady(): Boolean {
        var isClosed = super.isReady()
        remoteSources.forEach {
            isClosed = isClosed and it.isReady()
        }
        // Sources are dropped after closing, so each one must be added again before a later open
        // or read sees it.
        remoteSources.clear()
        return isClosed
    }

    // Every source is opened, even after one of them has failed.
    override suspend fun isActive(): Boolean {
        var isOpened = super.isActive()
        remoteSources.forEach {
            isOpened = isOpened and it.isActive()
        }
        return isOpened
    }

    /**
     * Events from all sources are interleaved; with no sources the flow completes without
     * emitting.
     */
    override suspend fun getFlow(): Flow<CountEvent> = remoteSources.map { it.getFlow() }.merge()

    fun addRemoteSource(remoteSource: EligibilityChecker<CountEvent>) {
        remoteSources.add(remoteSource)
    }
}
