/*
 * Emits Loading, then the Result2 from fetchYourStickies called with null. The request runs again
 * each time the flow is collected.
 */
package com.dorririx.lib_buzz_imp.domain.repository

import buzz.api.BuzzFeedApi
import com.selrofen.dorririx.bff_models.buzz.YourStickiesApiResponse
import app.state2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun fetchYourStickies(dataSource: BuzzFeedApi): Flow<Result2<YourStickiesApiResponse>> {
    return flow {
        emit(Result2.Loading())
        emit(dataSource.fetchYourStickies(null))
    }
}
