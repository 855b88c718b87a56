/*
 * Implements the onboarding navigator by building concrete login and onboarding screens. Each
 * method creates a fresh instance on every call and passes its arguments straight through, so each
 * caller owns the fragment, handler or intent it gets back.
 */
package login.nav

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.login2.SignUpHandler
import app.ui.base.AbstractLoginHandler
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.loginImpl.activity.EmailLoginActivity
import com.dorririx.loginImpl.fragment.AgeGatingFragment
import com.dorririx.loginImpl.fragment.LoginLandingFragment
import com.dorririx.loginImpl.fragment.LoginWithVerificationFragment
import com.dorririx.loginImpl.util.TrueCallerLoginHelperImp
import onboarding.OnboardingNavigator
import profile.callbacks.AgeRangeListener

class LoginNavigatorImpl:OnboardingNavigator {
    override fun getLoginConfig(): SignUpHandler {
        // A new helper is built on every call, and nothing is cached between calls.
        return TrueCallerLoginHelperImp()
    }

    override fun createOnboardingFragment(onBoardingViewModel: AgeRangeListener): Fragment {
        // The listener goes unchanged to the fragment's factory.
        return AgeGatingFragment.newInstance(onBoardingViewModel)
    }

    override fun createLoginFragment(loginCallBack: BasicCallBack?, handleLoginMethod: BasicCallBack?): Fragment {
        return LoginLandingFragment.newInstance(loginCallBack, handleLoginMethod)
    }

    override fun createNudgeSheet(showBackIcon: Boolean, showSkipButton: Boolean, nudgeLogin: Boolean, nudgeLoginSubText: String?, request: Bundle?): AbstractLoginHandler {
        // All five options reach the factory in the same order, and the fragment is returned as an
        // AbstractLoginHandler.
        return LoginWithVerificationFragment.newInstance(showBackIcon,showSkipButton,nudgeLogin,nudgeLoginSubText,request)
    }

    override fun createLoginIntent(context: Context): Intent {
        // Explicit intent for the email login activity, which the caller must start.
        return Intent(context, EmailLoginActivity::class.java)
    }
}
