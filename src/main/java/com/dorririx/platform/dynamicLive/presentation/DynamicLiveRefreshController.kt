package com.dorririx.platform.dynamicLive.presentation

import com.dorririx.platform.dynamicLive.repository.DynamicLiveRepository
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import livespec.ChannelInfo
import kotlinx.coroutines.flow.f_2

class DynamicLiveRefreshController(val liveSpec: ChannelInfo) {

    private var isOpen = false

    /**
     * Built lazily on the first open, close or events call. The ChannelInfo copy takes liveSpec's
     * field values at that moment.
     */
    private val dynamicLiveRepository: DynamicLiveRepository by lazy {
        DynamicLiveRepository(
            ChannelInfo(
                liveSpec.userId, liveSpec.appId, liveSpec.token,
                liveSpec.channelId, liveSpec.streamId,
                liveSpec.rtmToken, liveSpec.hostId,
                liveSpec.sessionId, liveSpec.role, liveSpec.region,
                liveSpec.source, liveSpec.config
            )
        )
    }

    suspend fun closeDynamicLiveRepository(): Boolean {
        val res = dynamicLiveRepository.close()
        // isOpen changes only on a true result, so a failed close leaves it as it was.
        if (res) isOpen = false
        return res
    }

    suspend fun observeEvents(): f_2<LiveEvent?> {
       return dynamicLiveRepository.events()
    }

    suspend fun openDynamicLiveRepository(): Boolean {
        val res = dynamicLiveRepository.open()
        if (res) isOpen = true
        return res
    }
}
