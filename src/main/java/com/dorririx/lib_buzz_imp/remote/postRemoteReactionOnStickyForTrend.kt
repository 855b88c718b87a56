/*
 * Posts a reaction on a trend comment without init data. The path is always the template with its
 * placeholder filled, with no endpoint override and no headers, and the serialized message goes
 * through callPostRemoteReaction.
 */
package com.dorririx.lib_buzz_imp.remote

import bff.schedule.BuzzActionResult
import com.dorririx.core_networking.UrlUtils
import app.state2.Result2
import interaction.messages.ReactionInteractionMessage

internal suspend fun BuzzFeedRemoteDataSourceImpl.postRemoteReactionOnStickyForTrend(

reactionMessage: ReactionInteractionMessage): Result2<BuzzActionResult> {

    val urlPathTemplate = "/trend/interactions/v1/comment/commentId/reaction"

    // No init data is available here, so the comment id placeholder becomes "null".
    val urlPath = urlPathTemplate
         .replace("commentId", null.toString())


    // There is no endpoint override here, so the filled template is used as is.
    val url =  urlPath


    val segments = UrlUtils.splitPathSegments(url)

    val body = buzzFeedParser.toJson(reactionMessage)


    return callPostRemoteReaction(
         segments,
         body,
         null,

    )
}
