/*
 * Builds login entry points. The intent comes straight from LaunchIntentFactory, and the fragment
 * is a LoginWithVerificationFragment that is configured in two further steps after creation.
 */
package app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.di.LoginFlowFactory
import com.dorririx.homeImpl.util.LaunchIntentFactory
import com.dorririx.loginImpl.fragment.LoginWithVerificationFragment

/**
 * Creates the login intent and the login fragment.
 */
class LoginNavigator : LoginFlowFactory {

    override fun createLoginIntent(context: Context): Intent {
        return LaunchIntentFactory.createLoginOrHomeIntent(context)
    }

    override fun createLoginFragment(
        showBackIcon: Boolean,
        showSkipButton: Boolean,
        nudgeLogin: Boolean,
        nudgeLoginSubText: String?,
        request: Bundle?,
        userType: Int,
        isCelebrityCount: Int,
        loginFrom: String?,
        phoneNumber: String?,
        basicCallBack: BasicCallBack?
    ): Fragment {
        // Only the first five arguments go into newInstance, and the remaining ones are applied to
        // the created fragment afterwards.
        val loginFragment = LoginWithVerificationFragment.newInstance(
            showBackIcon,
            showSkipButton,
            nudgeLogin,
            nudgeLoginSubText,
            request
        )
        loginFragment.reportLoginResult(userType, isCelebrityCount, loginFrom, phoneNumber)
        // The callback is registered only when it is non-null, so otherwise requestLoginCallback
        // is never called.
        basicCallBack?.let { loginFragment.requestLoginCallback(it) }
        return loginFragment
    }
}
