/*
 * Builds a cold flow that, on each collection, emits Loading and then the result of
 * fetchRelatedContent called with null as its only argument.
 */
package com.dorririx.lib_buzz_imp.domain.repository

import buzz.api.BuzzFeedApi
import com.selrofen.dorririx.bff_models.buzz.RelatedContentApiResponse
import app.state2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun fetchNextRelatedContent(dataSource: BuzzFeedApi): Flow<Result2<RelatedContentApiResponse>> {
    return flow {
        emit(Result2.Loading())
        emit(dataSource.fetchRelatedContent(null))
    }
}
