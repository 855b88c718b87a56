package com.dorririx.platform.live.page.presentation.liveviews.header.data

import model.FollowStatusResponse

/** Asks the live server which of the given users the viewer follows. */
interface FollowingStatusRepository {
    suspend fun fetchFollowingFromIds(idList: List<String>?): Result<FollowStatusResponse>
}
