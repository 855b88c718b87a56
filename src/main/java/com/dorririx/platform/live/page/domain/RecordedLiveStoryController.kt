/*
 * Makes the viewer join call for a recorded live stream once and then skips it until reset.
 * onUserJoin runs on the IO dispatcher and remembers a successful result in joined; resetJoined
 * clears that flag so the next onUserJoin calls the remote again.
 */
package com.dorririx.platform.live.page.domain

import com.dorririx.platform.live.page.data.datasource.LiveConsumeRemoteOperations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import widget.RecordedLiveWidgetViewConfig

class RecordedLiveStoryController(private var widgetLifeCycle: CoroutineScope?,
                                  private val widgetViewConfig: RecordedLiveWidgetViewConfig?,
                                  private val liveConsumeRemoteOperations: LiveConsumeRemoteOperations) {

    private var joined = false
    suspend fun onUserJoin(channelId: String?,
                           streamId: String?
    ): Boolean = withContext(Dispatchers.IO) {
        // Once joined, the remote join call is not repeated until resetJoined()
        if (joined) return@withContext true
        // A false result leaves joined false, so the next onUserJoin retries the remote call.
        joined = liveConsumeRemoteOperations.onUserJoined(channelId, streamId, "rst")
        joined
    }

    fun resetJoined() {
        joined = false
    }
}
