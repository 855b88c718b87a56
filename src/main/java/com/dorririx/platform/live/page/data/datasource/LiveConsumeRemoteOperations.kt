package com.dorririx.platform.live.page.data.datasource

/**
 * The live server's calls a viewer's story makes while it is watched: a live ("lst") or recorded
 * ("rst") story tells the server once that the viewer joined.
 */
interface LiveConsumeRemoteOperations {
    /** True when the server took the join. */
    suspend fun onUserJoined(channelId: String?, streamId: String?, cardType: String?): Boolean
}
