/*
 * Fetches the wishlist from the init data's endpoint, or from a fixed default path when none is
 * given.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.WishlistApiResponse
import app.state2.Result2
import io.BaseInitData

internal suspend fun BuzzFeedRemoteDataSourceImpl.fetchRemoteWishlistApiResponse(
    baseInitData: BaseInitData?
): Result2<WishlistApiResponse> {
    // A null baseInitData still makes the call, using the default path with null init data passed
    // through.
    return callFetchRemoteWishlistApiResponseWithUrl(
        urlEndPoint = baseInitData?.urlEndPoint ?: "/commerce/consumption/v1/wishlist",
        baseInitData = baseInitData
    )
}
