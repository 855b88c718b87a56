/*
 * Posts a reaction on a stream. The stream id fills the path template unless the init data
 * supplies an endpoint, and then the path segments and serialized post data go with any headers to
 * callPostRemoteReaction.
 */
package com.dorririx.lib_buzz_imp.remote

import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.buzz.ReactionOnStreamPostData
import com.dorririx.core_networking.UrlUtils
import app.state2.Result2
import io.PostReactionStreamInitData

internal suspend fun BuzzFeedRemoteDataSourceImpl.postRemoteReactionOnStream(initData: PostReactionStreamInitData?,  postData: ReactionOnStreamPostData): Result2<BuzzActionResult> {

    val urlPathTemplate = "/live/interactions/stream/streamId/reaction"

    // With null initData, the id segment becomes the text "null".
    val urlPath = urlPathTemplate
         .replace("streamId", initData?.streamId.toString())

    val url = initData?.urlEndPoint ?: urlPath

    val segments = UrlUtils.splitPathSegments(url)

    val body = buzzFeedParser.toJson(postData)


    return callPostRemoteReaction(
         segments,
         body,
         initData?.headers,

    )
}
