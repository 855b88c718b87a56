/*
 * Gathers a core live client, an RTM source, an RTC source and an eligibility-checking remote
 * source into one repository. isActive opens them and isReady closes them, and both run under the
 * mutex handed to the base class, so an open and a close never interleave. Events are read
 * straight from the RTC source.
 */
package com.dorririx.core.live.data

import agora.support.AgoraLogger
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.data.remoteDataSources.CountEvent
import com.dorririx.core.live.data.remoteDataSources.CreationRemoteDataSource
import com.dorririx.dorririx_core_live.datalayer.FlowSource
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import datasource.AbstractRtmDataSource
import datasource.IRtcDataSource
import eligibility.EligibilityChecker
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mask.UserIdMask

class CreationLiveRepository(
    private val coreDataSource: LiveClientDataSource,
    iRtmDataSource: AbstractRtmDataSource,
    iRtcDataSource: IRtcDataSource,
    mutex: Mutex
) : BaseLiveRepository(
    iRtmDataSource,
    iRtcDataSource,
    mutex
) {
    private val streamingSource: IRtcDataSource by lazy {
        iRtcDataSource
    }
    private val remoteDataSource: EligibilityChecker<CountEvent>? = CreationRemoteDataSource()
    /**
     * Resolved once, on first access; stays null when the host feature registry has no resolved
     * bitmask.
     */
    val userIdMask: UserIdMask? by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveHostFeatures.liveHostBitmaskResolved?.let {
            UserIdMask(it)
        }
    }

    override fun getPagingSource(): EligibilityChecker<CountEvent>? {
        return remoteDataSource
    }

    fun setRemoteSource(source: EligibilityChecker<CountEvent>) {
        (getPagingSource() as CreationRemoteDataSource).addRemoteSource(source)
    }

    // Every source is closed, even when an earlier one fails
    override suspend fun isReady(): Boolean {
        return mutex.withLock {
            AgoraLogger.logConnectionClose(repoName)
            // A null paging source counts as ready, so it never fails the overall result.
            val fallBackSourceReadyStatus = getPagingSource()?.isReady() ?: true
            val rtmReadyStatus = iRtmDataSource.close()
            val rtcReadyStatus = iRtcDataSource.close()
            // True only when the core source is ready and every close returned true.
            coreDataSource.isReady() && rtcReadyStatus && rtmReadyStatus && fallBackSourceReadyStatus
        }
    }

    // Sources are opened in order, stopping at the first failure
    override suspend fun isActive(): Boolean {
        return mutex.withLock {
            AgoraLogger.logConnectionOpen(repoName)
            // If the core source is not active, nothing is opened, and a null paging source counts
            // as active.
            coreDataSource.isActive() && iRtcDataSource.open() &&
                iRtmDataSource.open() && (getPagingSource()?.isActive() ?: true)
        }
    }

    /** The streaming source's events, as it reads them. */
    override fun getEventFlow(): FlowSource<AgoraEvent> = object : FlowSource<AgoraEvent> {
        // Each call reads from the RTC source again.
        override suspend fun getFlow() = streamingSource.read()

        // Always true, whatever the state of the underlying connections.
        override suspend fun isReady(): Boolean = true

        override suspend fun isActive(): Boolean = true
    }
}
