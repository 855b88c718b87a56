package com.shop.common.impl.shared

import com.shop.common.api.data.CartDetails
import com.shop.common.api.shared.SessionCache
import com.shop.common.api.shared.SessionStore
import app.state2.Result
import kotlinx.coroutines.flow.Flow

/**
 * Keeps no state of its own. Every member forwards to the wrapped store unchanged, so defaults and
 * storage keys are whatever that store uses.
 */
internal class SharedRepositoryDelegate(
    private val sharedRepository: SessionStore
) : SessionCache {

    override fun getAccessToken(): String? {
        return sharedRepository.getAccessToken()
    }

    override fun getRefreshToken(): String? {

        return sharedRepository.getRefreshToken()
    }

    override fun setAccessToken(token: String?) {

        sharedRepository.setAccessToken(token)
    }

    override fun setRefreshToken(token: String?) {

        sharedRepository.setRefreshToken(token)
    }

    override fun setPhoneNumber(phoneNumber: String?) {

        sharedRepository.setPhoneNumber(phoneNumber)
    }


    /**
     * Which values are cleared is decided by the wrapped store alone.
     */
    override fun clearSession() {

        sharedRepository.clearSession()
    }

    override fun getUserId(): String? {

        return sharedRepository.getUserId()
    }

    /**
     * Returns the store's flow as is and collects nothing here. When any fetching happens is
     * decided by that flow.
     */
    override suspend fun loadGlance(glanceId: String?): Flow<Result<CartDetails>> {

        return sharedRepository.loadGlance(glanceId)
    }

    override fun setUserId(userId: String?) {
        sharedRepository.setUserId(userId)
    }

    override fun setUtmMedium(utmMedium: String?) {
        sharedRepository.setUtmMedium(utmMedium)
    }

    override fun getDeeplinkSource(): String? {
        return sharedRepository.getDeeplinkSource()
    }

    override fun setGlanceId(glanceId: String?) {
        sharedRepository.setGlanceId(glanceId)
    }

    override fun setUtmSource(utmSource: String?) {
        sharedRepository.setUtmSource(utmSource)
    }

    override fun getGlImpId(): String? {
        return sharedRepository.getGlImpId()
    }

    override fun getUtmSource(): String? {
        return sharedRepository.getUtmSource()
    }

    override fun getPhoneNumber(): String? {

        return sharedRepository.getPhoneNumber()
    }


    override fun setProfileImage(profileImage: String?) {

        sharedRepository.setProfileImage(profileImage)
    }

    override fun getProfileImage(): String? {

        return sharedRepository.getProfileImage()
    }

    override fun setLocale(locale: String?) {

        sharedRepository.setLocale(locale)
    }

    override fun setCountry(country: String?) {

        sharedRepository.setCountry(country)
    }

    override fun setCurrency(currency: String?) {

        sharedRepository.setCurrency(currency)
    }

    override fun getLocale(): String? {

        return sharedRepository.getLocale()
    }

    override fun getCountry(): String? {

        return sharedRepository.getCountry()
    }


}
