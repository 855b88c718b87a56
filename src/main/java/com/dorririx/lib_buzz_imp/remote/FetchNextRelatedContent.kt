/*
 * Requests the next related content by calling callRemoteNextRelatedContent with a null argument
 * and returning its Result2 as is.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.RelatedContentApiResponse
import app.state2.Result2

internal suspend fun BuzzFeedRemoteDataSourceImpl.fetchNextRelatedContent(): Result2<RelatedContentApiResponse> {
    return callRemoteNextRelatedContent(null)
}
