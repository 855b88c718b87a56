/*
 * Onboards a user through a guest login. The request is serialized to JSON, LoginUtils performs
 * the login on the IO dispatcher, and the app init utility is told of the logged-in user before
 * the result is returned to the suspended caller.
 */
package com.dorririx.appComponent.viewmodels

import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.util.LoginUtils
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.user.LoginResult
import com.dorririx.platform.onboarding.OnboardingEventsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import onboarding.OnBoardRequest

class OnBoardingRepositoryImp {

    private val appInitApiUtil by lazy { AppComponentHolder.dependencies()!!.invoke().appInitApiUtil() }

    private val onboardingEventsHelper by lazy { OnboardingEventsHelper() }

    suspend fun onboardUser(onBoardRequest: OnBoardRequest): LoginResult {

        val loginResponse = withContext(Dispatchers.IO) {
            val loginResult = LoginUtils.performLogin(GsonParser.toJson(onBoardRequest), LoginUtils.LoginMode.guestUser)

            // This runs inside the IO block before returning, so callers get the result only after
            // onUserLoggedIn has finished.
            appInitApiUtil.onUserLoggedIn(loginResult.userData)

            loginResult
        }

        return loginResponse
    }
}
