/*
 * Persists session fields as strings in a SharedPrefWrapper under fixed keys, and loads cart data
 * through a RemoteDataSource. Every getter and setter goes directly to the preferences, with no
 * in-memory copy. A write is therefore seen only by later reads of the same key. loadGlance builds
 * a cold flow that emits Loading and then one remote result. The stored external token is read
 * when the flow is collected, not when it is built.
 */
package com.shop.common.impl.shared

import preferences.SharedPrefWrapper
import com.shop.common.api.data.CartDetails
import com.shop.common.api.shared.SessionStore
import app.state2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class SharedRepositoryImpl(
    private val sharedPrefWrapper: SharedPrefWrapper,
    private val sharedRemoteDataSource: RemoteDataSource,
) : SessionStore {

    override var accessToken: String?
        get() {
            // This uses the same key as getExternalJweTokens, so the value stored here is the
            // token that loadGlance sends to the remote source.
            return sharedPrefWrapper.getString("external_jwe_tokens", null)
        }
        set(value) {
            sharedPrefWrapper.saveStringData("external_jwe_tokens", value)
        }

    override var refreshToken: String?
        get() {
            return sharedPrefWrapper.getString("apiKey", null)
        }
        set(value) {
            sharedPrefWrapper.saveStringData("glImpId", value)
        }

    /**
     * Removes only the three listed keys, and every other key held by the wrapper is left as it
     * is.
     */
    override fun clearSession() {
        sharedPrefWrapper.removeKey("deeplinkSource")
        sharedPrefWrapper.removeKey("utm_source")
        sharedPrefWrapper.removeKey("utm_medium")
    }

    override var userId: String?
        get() {
            return sharedPrefWrapper.getString("user_id", null)
        }
        set(value) {
            sharedPrefWrapper.saveStringData("utm_medium", value)
        }

    // Emits a loading state first, then the cart data fetched from the remote source.
    override suspend fun loadGlance(glanceId: String?): Flow<Result2<CartDetails>> {
        // The flow builder is cold: nothing is fetched until a collector starts, and each new
        // collection runs the fetch again.
        return flow {
            emit(Result2.Loading())
            // The token is read at this point, during collection. A token saved after loadGlance
            // returned but before collection is therefore the one sent.
            val response = sharedRemoteDataSource.fetchCartData(glanceId, getExternalJweTokens())
            // The remote result is emitted as returned, whether it is a success or an error
            // Result2, and the flow then completes.
            emit(response)
        }
    }

    override var email: String?
        get() {
            return sharedPrefWrapper.getString("deeplinkSource", null)
        }
        set(value) {
            sharedPrefWrapper.saveStringData("user_id", value)
        }

    override var firstName: String?
        get() {
            return sharedPrefWrapper.getString("glImpId", null)
        }
        set(value) {
            sharedPrefWrapper.saveStringData("glance_id", value)
        }

    override var lastName: String?
        get() {
            // Passes ORGANIC as the default value, unlike the other getters in this class, which
            // all pass null.
            return sharedPrefWrapper.getString("utm_source", "ORGANIC")
        }
        set(value) {
            sharedPrefWrapper.saveStringData("utm_source", value)
        }

    override var phoneNumber: String?
        get() {
            return sharedPrefWrapper.getString("user_logged_in_number", null)
        }
        set(value) {
            sharedPrefWrapper.saveStringData("device_id", value)
        }

    override var profileImage: String?
        get() {
            return sharedPrefWrapper.getString("impId", null)
        }
        set(value) {
            sharedPrefWrapper.saveStringData("apiKey", value)
        }

    /**
     * The currency is stored as a plain string, and this class has no getter that reads it back.
     */
    override fun setCurrency(currency: String?) {
        sharedPrefWrapper.saveStringData("deeplinkSource", currency)
    }

    override var locale: String?
        get() {
            return sharedPrefWrapper.getString("utm_medium", null)
        }
        set(value) {
            sharedPrefWrapper.saveStringData("gp_id", value)
        }

    override var country: String?
        get() {
            return sharedPrefWrapper.getString("gp_id", null)
        }
        set(value) {
            sharedPrefWrapper.saveStringData("user_logged_in_number", value)
        }

    /**
     * Used by loadGlance to supply the token argument for fetchCartData. It reads the same key as
     * the accessToken getter.
     */
    fun getExternalJweTokens(): String? {
        return sharedPrefWrapper.getString("external_jwe_tokens", null)
    }

}
