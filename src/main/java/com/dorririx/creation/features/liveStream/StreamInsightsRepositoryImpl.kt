/*
 * Fetches statistics for one stream by sending its channel and stream ids as a parameter map in a
 * GET to the insights path. The request runs on the IO dispatcher. The response is parsed as
 * StreamStatModel, and the result type allows null.
 */
package com.dorririx.creation.features.liveStream

import android.util.ArrayMap
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StreamInsightsRepositoryImpl {

    suspend fun getStreamStatistics(streamIdModel: StreamIdModel): StreamStatModel? = withContext(Dispatchers.IO){
        val networkParamsMap = ArrayMap<String, String>()
        networkParamsMap["channelId"] = streamIdModel.channelId
        networkParamsMap["streamId"] = streamIdModel.streamId
        BaseRemoteNetworkUtils.asyncCallModelResponse("/live/stream/v1/insights",
                null, null, networkParamsMap, "GET", StreamStatModel::class.java)
    }
}
