/*
 * Sends a remind-me GET for a streamer on the given scope's IO dispatcher and gives the caller no
 * result.
 */
package com.dorririx.platform.live.page.domain.usecase

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.core.live.data.LiveRemindUrls
import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import remindme.RemindMeResponse

class RemindMeUseCase(
    private val coroutineScope: CoroutineScope
) {

    fun onRemindMeClick(streamer: Streamer?) {
        coroutineScope.launch(Dispatchers.IO) {
            // A null streamer still reaches buildRemindUrl with a null id, and no request is sent
            // when that returns null.
            LiveRemindUrls.buildRemindUrl(streamer?.streamId)?.let {
                try {
                    // The parsed response is discarded, so the call only matters for its effect on
                    // the server.
                    BaseRemoteDataSource.asyncGET(
                        url = it,
                        RemindMeResponse::class
                    )
                } catch (ex: Exception) {
                    // failures of the reminder request are ignored
                }
            }
        }
    }
}
