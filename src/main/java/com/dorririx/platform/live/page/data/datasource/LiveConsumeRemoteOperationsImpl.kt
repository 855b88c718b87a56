/*
 * Tells the backend that a user joined a live stream. It builds a JSON body from the channel id,
 * stream id and card type, posts it with the auth headers, logs whatever came back and turns the
 * outcome into a Boolean.
 */
package com.dorririx.platform.live.page.data.datasource

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.network.BaseRemoteDataSource
import reporting.ErrorReporter
import org.json.JSONObject

object LiveConsumeRemoteOperationsImpl: LiveConsumeRemoteOperations {

    override suspend fun onUserJoined(channelId: String?, streamId: String?, cardType: String?): Boolean {
        var response: String? = null
        try {
            val url ="live/consumption/v3/user-joined"
            val body = JSONObject()
            // A null id is left out of the body, since JSONObject.put with a null value removes
            // the key.
            body.put(CHANNEL_ID,channelId)
            body.put(STREAM_ID,streamId)
            body.put(CARD_TYPE,cardType)
            response = BaseRemoteDataSource.asyncPOST(url, String::class, body, AuthTokenManager.getHeaders())
        }catch (e: Exception){
            // a failed call leaves the response null
        }
        ErrorReporter.logUserJoinedResponse(response)
        // True only when a response arrived; an exception during the post, or a null result, gives
        // false.
        return (response != null)

    }

    private const val CHANNEL_ID = "channelId"
    private const val STREAM_ID = "streamId"
    private const val CARD_TYPE = "viewCardType"
}
