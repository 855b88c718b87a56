/*
 * Onboarding callback that tears down the Koral SDK. Either outcome clears the stored token and
 * destroys the SDK, and failure delegates to onSuccess, then clears the token once more.
 */
package com.dorririx.core.util

import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.commons.ConfigHelper
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.onboarding.OnBoardingCallback
import com.dorririx.common.user.UserSession

class KoralSdkInitializerImpl: OnBoardingCallback {
    private val loginUserConfig: UserSession by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }

    override fun onSuccess() {
        ConfigHelper.forgetToken()
        IKoralSDK.destroy()
    }

    override fun onFailure() {
        onSuccess()
        ConfigHelper.forgetToken()
    }
}
