/*
 * Turns locally counted replay likes into one JSON body and posts it to the bulk endpoint,
 * exposing the outcome as a single-item flow. The public flow calls the private suspend sender,
 * which builds the body and posts on the IO dispatcher; any exception there becomes null, which
 * the flow reports as an Error.
 */
package com.dorririx.platform.live.replay.data.remote

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.live.replay.data.model.BulkLikeResponseModel
import com.dorririx.platform.live.replay.data.model.ReplayLikeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * ReplayLikeRemoteDataSource翻译为回放点赞远程数据源
 */

class ReplayLikeRemoteDataSource {

    /**
     * Each like becomes an object whose streamId key takes the model's streamerId, and the array
     * is wrapped under streamLikesCountRequests; an empty list still yields a body with an empty
     * array.
     */
    private fun buildLikesJson(likes: List<ReplayLikeModel>): JSONObject {
        val jsonArray = JSONArray()
        likes.forEach {
            JSONObject().apply {
                put("streamId", it.streamerId)
                put("likeCount", it.likeCount)
            }.let { json ->
                jsonArray.put(json)
            }
        }

        return JSONObject().run {
            put("streamLikesCountRequests", jsonArray)
        }
    }

    /**
     *  bulk 更新api
     *
     *  此接口无重发机制，请求失败时返回 null
     */
    private suspend fun pushAllReplayLikes(likes: List<ReplayLikeModel>): BulkLikeResponseModel? {
        return withContext(Dispatchers.IO) {
            try {
                val jsonObject = buildLikesJson(likes)
                BaseRemoteDataSource.asyncPOST(
                    "/live/activity/v1/bulk",
                    BulkLikeResponseModel::class,
                    jsonObject
                )
            } catch (e: Exception) {
                null
            }
        }

    }

    /*
     * 回放上传点赞信息给服务器
     * */
    suspend fun pushAllReplayLikesToRemote(likes: List<ReplayLikeModel>): Flow<NetworkResult<BulkLikeResponseModel>> = flow {
        // The flow is cold, so every collection sends the request again.
        pushAllReplayLikes(likes)?.let {
            emit(NetworkResult.Success(it))
        } ?: emit(NetworkResult.Error(NullPointerException()))
    }

}
