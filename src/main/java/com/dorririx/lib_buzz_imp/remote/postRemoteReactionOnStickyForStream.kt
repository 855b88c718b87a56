/*
 * Posts a chat reaction for a stream on a channel. Channel and stream ids fill the path template
 * unless the init data supplies its own endpoint, and the serialized message goes with any headers
 * to callPostRemoteReaction, with no query params passed.
 */
package com.dorririx.lib_buzz_imp.remote

import bff.schedule.BuzzActionResult
import com.dorririx.core_networking.UrlUtils
import app.state2.Result2
import interaction.messages.ReactionInteractionMessage
import io.PostReactionStickyForStreamInitData

internal suspend fun BuzzFeedRemoteDataSourceImpl.postRemoteReactionOnStickyForStream(initData: PostReactionStickyForStreamInitData?,  reactionMessage: ReactionInteractionMessage): Result2<BuzzActionResult> {

    val urlPathTemplate = "/live/interactions/v1/channelId/streamId/chat/reaction"

    val urlPath = urlPathTemplate
         .replace("channelId", initData?.channelId.toString())
         .replace("streamId", initData?.streamId.toString())

    // When urlEndPoint is set, it replaces the whole path.
    val url = initData?.urlEndPoint ?: urlPath

    val segments = UrlUtils.splitPathSegments(url)

    val body = buzzFeedParser.toJson(reactionMessage)


    return callPostRemoteReaction(
         segments,
         body,
         initData?.headers,

    )
}
