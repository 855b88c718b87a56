package com.dorririx.platform.live.replay.repository

import com.dorririx.common.appinit.CallResponseState

/**
 * Likes given while watching replays: kept on the device and sent to the server in one batch.
 */
interface ReplayLikeRepository {

    suspend fun pushAllReplayLikesToRemote(): CallResponseState

    suspend fun insertOrUpdateLikes(streamId: String)
}
