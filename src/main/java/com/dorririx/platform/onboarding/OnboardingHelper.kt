package com.dorririx.platform.onboarding

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.ClientInfo
import com.dorririx.common.utils.AppContextHolder.applicationContext
import com.dorririx.platform.appInit.AdvertisingIdHelper
import com.dorririx.platform.navigation.data.datasource.LiveOnBoardingFailure
import model.PagingStrategy

/*
 * This class takes care of the onboarding of a temp user
 * if no logged in user is present, and initializes the SDK afterwards.
 */
class OnboardingHelper {
    /**
     * Resolved on first use; throws if componentProvider is not set by then.
     */
    private val loginUserConfig by lazy {
        CommonComponentHolder.componentProvider!!.invoke().loginUserConfig()
    }

    private val onBoardingRepository: OnBoardingRepository by lazy {
        OnBoardingRepositoryImp()
    }

    /**
     * This method is responsible for onboarding a new user if there is
     * no logged in user present, then initializing the SDK.
     * The input param is the source passed to the onboarding request.
     */
    suspend fun checkAndOnboardUser(source: String) {
        // A non-null keyAna counts as a logged-in user, so onboarding is skipped and only the SDK
        // is initialized.
        if (loginUserConfig.keyAna() != null) {
            onBoardingRepository.initSdk()
        } else {
            // Must run before getAdvertisingId is read below.
            AdvertisingIdHelper.init(applicationContext)

            val strategy = PagingStrategy()
            strategy.setXAndroidId(ClientInfo.getAndroidId())
            strategy.setXAdId(AdvertisingIdHelper.getAdvertisingId())

            val result = onBoardingRepository.onboardUser(null, strategy, source)

            if (result.isSuccess()) {
                onBoardingRepository.initSdk()
            } else {
                // The SDK is never initialized on this path; callers get LiveOnBoardingFailure
                // instead.
                throw LiveOnBoardingFailure()
            }
        }

    }

    /**
     * This method is used to check if logged in user is available or not
     */
    fun isLoginUserNull(): Boolean {
        return loginUserConfig.keyAna() == null
    }
}
