/*
 * Declares a suspending remote fetch that returns cart details wrapped in Result2.
 */
package com.shop.common.impl.shared

import com.shop.common.api.data.CartDetails
import app.state2.Result2

interface RemoteDataSource {
    suspend fun fetchCartData(glanceId: String?, externalJweTokens: String?): Result2<CartDetails>
}
