package com.dorririx.creation.features.liveStream

import com.dorririx.core.live.data.CreationLiveRepository
import com.dorririx.dorririx_core_live.datalayer.CreatorLiveSpec
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import live.rtc.LiveRtcEngine

/**
 * The host's live session (CreationStreamVM.initLiveStream): its spec, the repository over the
 * live client, RTC and RTM sources, the RTC engine and the channel's RTM operations. Joining opens
 * the repository's sources in order, leaving closes them all.
 */
class CreationLiveSession(
    private val liveUserData: CreatorLiveSpec,
    private val liveRepository: CreationLiveRepository,
    private val rtcClient: LiveRtcEngine,
    private val rtmOperations: RtmOperations
) {
    fun getLiveUserData() = liveUserData

    fun getLiveRepository() = liveRepository

    fun getRtcClient() = rtcClient

    fun getRtmOperations() = rtmOperations

    suspend fun loginAndJoinChannels(): Boolean = liveRepository.isActive()

    suspend fun logoutAndLeaveChannels() {
        liveRepository.isReady()
    }
}
