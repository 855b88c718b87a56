/*
 * Read-write contract for the session's tokens and profile fields, each nullable so an unset value
 * can be represented. It also has a suspending loader that returns a Flow of Result2-wrapped
 * CartDetails for a glance id that may be null.
 */
package com.shop.common.api.shared

import app.state2.Result2
import com.shop.common.api.data.CartDetails
import kotlinx.coroutines.flow.Flow

interface SessionCache {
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
