package com.dorririx.creation.features.utils

import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.StreamIdModel
import com.dorririx.creation.features.liveStream.StreamInitModel

/**
 * Who and what a live stream's init model names: the stream's ids (its channel and stream) and
 * the own user on it (the RTC id the channel knows the camera by, and the RTM user id).
 */
object LiveStreamUserResolver {

    /** The own user on a stream: [uid] is its RTC id (the grid's id), [userId] its RTM user id. */
    data class LiveStreamUser(val uid: Int, val userId: String) {
        val id: Int get() = uid
    }

    fun resolve(streamInitModel: StreamInitModel): StreamIdModel =
        StreamIdModel(streamInitModel.channelId, streamInitModel.streamId)

    fun resolve(scheduledModel: ScheduledModel): StreamIdModel =
        StreamIdModel(scheduledModel.channelId, scheduledModel.streamId)

    fun resolveUser(streamInitModel: StreamInitModel): LiveStreamUser =
        LiveStreamUser(streamInitModel.rtcConfig.userCommId, streamInitModel.rtmConfig.userHashId)
}
