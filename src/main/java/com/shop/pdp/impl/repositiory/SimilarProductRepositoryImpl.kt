/*
 * Wraps one remote fetch of similar products in a cold Flow: every collection emits a loading
 * state, then the remote result for the product id and a stored token.
 */
package com.shop.pdp.impl.repositiory

import preferences.SharedPrefWrapper
import com.shop.common.api.data.SimilarProductModel
import app.state2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import shop.similar.SimilarProductDataSource
import shop.similar.SimilarProductRemoteDataSource

class SimilarProductRepositoryImpl(
    private val similarProductRemoteDataSource: SimilarProductRemoteDataSource,
    private val sharedPrefWrapper: SharedPrefWrapper
) : SimilarProductDataSource {

    /**
     * Read anew on each access, so each fetch uses whatever token is stored at that moment.
     */
    private val authToken: String?
        get() = sharedPrefWrapper.getString("external_jwe_tokens", null)

    override fun observeSimilarProducts(
        productId: String?
    ): Flow<Result2<SimilarProductModel>> = flow {

        emit(Result2.Loading())

        val result = similarProductRemoteDataSource.fetchSimilarProducts(
            productId = productId,
            externalJwtToken = authToken
        )

        emit(result)
    }
}
