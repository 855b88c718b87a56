package com.dorririx.platform.live.page.domain.usecase

import com.dorririx.common.live.data.LiveApiUrls
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import remindme.RemindMeResponse

class RemindMeUseCase(
    private val coroutineScope: CoroutineScope
) {

    /**
     * Fire-and-forget: the response is discarded and errors are swallowed, so callers get no
     * success or failure signal.
     */
    fun onRemindMeClick(streamer: Streamer?) {
        coroutineScope.launch(Dispatchers.b()) {
            // A null URL means no request is sent.
            LiveApiUrls.remindMeUrl(streamer?.streamId)?.let {
                try {
                    BaseRemoteDataSource.makeGetRequest(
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
