/*
 * Declares the same members as SessionCache but is not related to it by type. An implementation of
 * one therefore cannot be passed where the other is expected, unless it implements both.
 */
package com.shop.common.api.shared

import app.state2.Result2
import com.shop.common.api.data.CartDetails
import kotlinx.coroutines.flow.Flow

interface SessionStore {
    var accessToken: String?
    var refreshToken: String?
    var email: String?
    var phoneNumber: String?
    fun clearSession()
    suspend fun loadGlance(glanceId: String?): Flow<Result2<CartDetails>>
    var userId: String?
    var firstName: String?
    var lastName: String?
    var profileImage: String?
    var locale: String?
    var country: String?
    fun setCurrency(currency: String?)
}
