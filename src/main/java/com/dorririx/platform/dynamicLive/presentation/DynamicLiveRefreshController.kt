/*
 * Turns a ChannelInfo into the LiveSpec that DynamicLiveRepository takes and forwards open, read
 * and close to that one shared repository. Open and close change isOpen only when the repository
 * reports success.
 */
package com.dorririx.platform.dynamicLive.presentation

import com.dorririx.platform.dynamicLive.repository.DynamicLiveRepository
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import channel.ChannelInfo
import kotlinx.coroutines.flow.Flow

class DynamicLiveRefreshController(val liveSpec: ChannelInfo) {

    private var isOpen = false

    /**
     * Built lazily on the first open, close or events call. The LiveSpec copy takes liveSpec's
     * field values at that moment.
     */
    private val dynamicLiveRepository: DynamicLiveRepository by lazy {
        DynamicLiveRepository(
            object : LiveSpec {
                // rtmClientId maps to userId and rtmClientToken to rtmToken; the remaining fields
                // map to their like-named ChannelInfo values.
                override val userId = liveSpec.rtmClientId
                override val rtcUuid = liveSpec.rtcUid
                override val channelId = liveSpec.channelId
                override val streamId: String? = liveSpec.streamId
                override val rtcToken = liveSpec.rtcToken
                override val rtmToken = liveSpec.rtmClientToken
                override val clientRole = liveSpec.role
            }
        )
    }

    /**
     * A false result leaves isOpen unchanged, so a failed close after a successful open still
     * counts as open.
     */
    suspend fun closeDynamicLiveRepository(): Boolean {
        val closed = dynamicLiveRepository.close()
        if (closed) isOpen = false
        return closed
    }

    /**
     * Does not open the repository first; the flow comes straight from it.
     */
    suspend fun observeEvents(): Flow<AgoraEvent> {
       return dynamicLiveRepository.read()
    }

    suspend fun openDynamicLiveRepository(): Boolean {
        val opened = dynamicLiveRepository.open()
        if (opened) isOpen = true
        return opened
    }
}
