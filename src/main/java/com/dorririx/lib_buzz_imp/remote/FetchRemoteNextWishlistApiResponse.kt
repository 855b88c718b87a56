/*
 * Fetches the next wishlist page only when the init data carries an endpoint; otherwise it returns
 * an error without calling the wishlist request.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.WishlistApiResponse
import app.state2.Result2
import io.BaseInitData

internal suspend fun BuzzFeedRemoteDataSourceImpl.fetchRemoteNextWishlistApiResponse(
    baseInitData: BaseInitData?
): Result2<WishlistApiResponse> {
    val urlEndPoint = baseInitData?.urlEndPoint
    return if (urlEndPoint == null) {
        // Covers both a null baseInitData and a null urlEndPoint, returning an error rather than
        // throwing.
        Result2.Error(IllegalStateException())
    } else {
        callFetchRemoteWishlistApiResponseWithUrl(urlEndPoint = urlEndPoint, baseInitData = baseInitData)
    }
}
