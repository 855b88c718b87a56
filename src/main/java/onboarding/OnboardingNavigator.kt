/*
 * Declares the factory the onboarding flow calls for its login configuration, onboarding and login
 * fragments, a login Intent, and a nudge-sheet login handler. Implementations make every
 * construction choice, and the callbacks, sub-text and request bundle may all be null.
 */
package onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import profile.callbacks.AgeRangeListener
import com.dorririx.common.constants.BasicCallBack
import app.login2.SignUpHandler
import app.ui.base.AbstractLoginHandler

interface OnboardingNavigator {
    fun getLoginConfig():SignUpHandler

    fun createOnboardingFragment(onBoardingViewModel: AgeRangeListener): Fragment

    fun createLoginFragment(loginCallBack: BasicCallBack?, handleLoginMethod: BasicCallBack?): Fragment

    fun createLoginIntent(context:Context): Intent

    fun createNudgeSheet(showBackIcon:Boolean, showSkipButton:Boolean, nudgeLogin:Boolean, nudgeLoginSubText:String?, request:Bundle?): AbstractLoginHandler

}
