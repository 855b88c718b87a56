/*
 * Lets the host build the login screen either as an Intent or as a Fragment.
 * AppComponentDependencies.loginFlowFactory provides it, and createLoginFragment accepts null for
 * its nullable request, text and callback arguments.
 */
package com.dorririx.common.di

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorririx.common.constants.BasicCallBack

// com.dorririx.common.di.LoginFlowFactory
interface LoginFlowFactory {
  fun createLoginIntent(context: Context): Intent

  fun createLoginFragment(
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
  ): Fragment
}
