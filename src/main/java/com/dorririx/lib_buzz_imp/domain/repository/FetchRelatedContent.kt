/*
 * On every collection, the flow emits Loading first and then the Result2 that fetchRelatedContent
 * returns for a null argument. No request is made before collection.
 */
package com.dorririx.lib_buzz_imp.domain.repository

import buzz.api.BuzzFeedApi
import com.selrofen.dorririx.bff_models.buzz.RelatedContentApiResponse
import app.state2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun fetchRelatedContent(dataSource: BuzzFeedApi): Flow<Result2<RelatedContentApiResponse>> {
    return flow {
        emit(Result2.Loading())
        emit(dataSource.fetchRelatedContent(null))
    }
}
