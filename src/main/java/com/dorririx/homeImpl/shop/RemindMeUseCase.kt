/*
 * Sends the remote remind-me request for a streamer on the IO dispatcher. The caller gets no
 * result and no error back.
 */
package com.dorririx.homeImpl.shop

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.core.live.data.LiveRemindUrls
import com.dorririx.homeImpl.shop.model.Streamer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.models.ProfileResponseModel

class RemindMeUseCase(private val coroutineScope: CoroutineScope) {

    fun onRemindMeClick(streamer: Streamer?) {
        coroutineScope.launch(Dispatchers.IO) {
            // A null URL, such as from a null streamer id, ends the coroutine without a request.
            val url = LiveRemindUrls.buildRemindUrl(streamer?.streamId) ?: return@launch
            // The response is not used. Exceptions are caught here, so they do not reach the
            // scope.
            try {
                BaseRemoteDataSource.fetch(url, ProfileResponseModel::class, null)
            } catch (e: Exception) {
                // no-op
            }
        }
    }
}
