/*
 * Sends one pitara request on the IO dispatcher: it builds a JSON body that includes the stored
 * history for the stream, POSTs it with auth headers, saves the returned history and returns the
 * response data.
 */
package com.dorririx.platform.live.pitara.presentation.data

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import response.PitaraResponse

class PitaraRemoteDataSourceImpl(
    private val historyManager: HistoryManager
) : PitaraRemoteDataSource {

    override suspend fun redeemAndFetchNextPitara(
        streamId: String?,
        channelId: String?,
        delayMs: Long?,
        pitaraId: String?,
        durationMs: Long?,
        pitaraTy: String?
    ): PitaraResponseData? = withContext(Dispatchers.IO) {
        return@withContext try {
            val jsonObject = JSONObject()
            // JSONObject.put with a null value removes the key, so absent arguments are left out
            // of the body.
            jsonObject.put("channelId", channelId)
            jsonObject.put("streamId", streamId)
            jsonObject.put("delayMs", delayMs)
            jsonObject.put("pid", pitaraId)
            jsonObject.put("durationMs", durationMs)
            jsonObject.put("type", pitaraTy)
            jsonObject.put("history", historyManager.getHistory(streamId))

            val response = BaseRemoteDataSource.asyncPOST(
                url = "/live/pitara",
                model = PitaraResponse::class,
                data = jsonObject,
                headerParams = AuthTokenManager.getHeaders()
            )

            // History is stored per stream, so with no streamId the returned history is discarded.
            if (streamId != null) {
                historyManager.setHistory(streamId, response.data?.history)
            }
            response.data

        } catch (e: Exception) {
            // Any failure, whether in building the body, the network call or saving history,
            // yields null, which the poller emits like an empty response.
            null
        }
    }
}
