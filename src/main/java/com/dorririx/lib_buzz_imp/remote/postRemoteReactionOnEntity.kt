/*
 * Posts a reaction on an entity. It builds a path from the init data, or uses the endpoint the
 * init data supplies, splits it into segments, and sends it with the serialized post data, headers
 * and query params through callPostRemoteEntityReaction.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.dorririx.core_networking.UrlUtils
import app.state2.Result2
import io.PostReactionOnEntityInitData

internal suspend fun BuzzFeedRemoteDataSourceImpl.postRemoteReactionOnEntity(initData: PostReactionOnEntityInitData?,  postData: ReactionOnEntityPostData): Result2<ReactionOnEntityApiResponse> {

    val urlPathTemplate = "/live/interactions/entityType/entityId/reaction"

    // This is a plain text replace, and when initData is null, toString yields "null" for each
    // placeholder.
    val urlPath = urlPathTemplate
         .replace("entityType", initData?.entityType.toString())
         .replace("entityId", initData?.entityId.toString())

    // A non-null urlEndPoint wins over the filled template.
    val url = initData?.urlEndPoint ?: urlPath

    val segments = UrlUtils.splitPathSegments(url)

    val body = buzzFeedParser.toJson(postData)


    return callPostRemoteEntityReaction(
         segments,
         body,
         initData?.headers,
         initData?.queryParams
    )
}
