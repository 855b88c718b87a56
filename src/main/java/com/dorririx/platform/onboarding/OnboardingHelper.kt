package com.dorririx.platform.onboarding

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.utils.AppContextHolder.applicationContext
import com.dorririx.core.appInit.AdvertisingIdHelper
import com.dorririx.platform.navigation.data.datasource.LiveOnBoardingFailure
import onboard.OnBoardRequest

/*
 * This class takes care of the onboarding of a temp user
 * if no logged in user is present, and initializes the SDK afterwards.
 */
class OnboardingHelper {
    /**
     * Resolved on first use; throws if componentProvider is not set by then.
     */
    private val loginUserConfig by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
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
        // A non-null profile counts as a logged-in user, so onboarding is skipped and only the SDK
        // is initialized.
        if (loginUserConfig.profile != null) {
            onBoardingRepository.initSdk()
        } else {
            // Must run before getGpid is read below.
            AdvertisingIdHelper.init(applicationContext)

            val strategy = OnBoardRequest()
            strategy.guestId = ApiHeaders.getGuestId()
            strategy.gpid = AdvertisingIdHelper.getGpid()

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
        return loginUserConfig.profile == null
    }
}
