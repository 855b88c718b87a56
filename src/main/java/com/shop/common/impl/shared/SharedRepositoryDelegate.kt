/*
 * Forwards each overridden SessionCache member, unchanged, to the wrapped SessionStore, and keeps
 * no state of its own. Each getter and setter reads or writes the store's member of the same name.
 * Storage, key choice and defaults are therefore decided by the store implementation, not here.
 * loadGlance hands back the store's flow as it is, so what is emitted and when comes from the
 * store.
 */
package com.shop.common.impl.shared

import com.shop.common.api.data.CartDetails
import com.shop.common.api.shared.SessionCache
import com.shop.common.api.shared.SessionStore
import app.state2.Result2
import kotlinx.coroutines.flow.Flow

internal class SharedRepositoryDelegate(
    private val sharedRepository: SessionStore
) : SessionCache {

    override var accessToken: String?
        get() {
            return sharedRepository.accessToken
        }
        set(value) {
            sharedRepository.accessToken = value
        }

    override var refreshToken: String?
        get() {
            return sharedRepository.refreshToken
        }
        set(value) {
            sharedRepository.refreshToken = value
        }

    /**
     * What clearing removes is decided by the store, not by this class.
     */
    override fun clearSession() {

        sharedRepository.clearSession()
    }

    override var userId: String?
        get() {
            return sharedRepository.userId
        }
        set(value) {
            sharedRepository.userId = value
        }

    /**
     * Returns the store's flow without collecting it, so no work starts inside this call itself.
     */
    override suspend fun loadGlance(glanceId: String?): Flow<Result2<CartDetails>> {

        return sharedRepository.loadGlance(glanceId)
    }

    override var email: String?
        get() {
            return sharedRepository.email
        }
        set(value) {
            sharedRepository.email = value
        }

    override var firstName: String?
        get() {
            return sharedRepository.firstName
        }
        set(value) {
            sharedRepository.firstName = value
        }

    override var lastName: String?
        get() {
            return sharedRepository.lastName
        }
        set(value) {
            sharedRepository.lastName = value
        }

    override var phoneNumber: String?
        get() {
            return sharedRepository.phoneNumber
        }
        set(value) {
            sharedRepository.phoneNumber = value
        }

    override var profileImage: String?
        get() {
            return sharedRepository.profileImage
        }
        set(value) {
            sharedRepository.profileImage = value
        }

    /**
     * Only a setter is forwarded for currency, and this class exposes no matching read.
     */
    override fun setCurrency(currency: String?) {

        sharedRepository.setCurrency(currency)
    }

    override var locale: String?
        get() {
            return sharedRepository.locale
        }
        set(value) {
            sharedRepository.locale = value
        }

    override var country: String?
        get() {
            return sharedRepository.country
        }
        set(value) {
            sharedRepository.country = value
        }

}
