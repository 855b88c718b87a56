/*
 * Returns the current user session from the dependency provider on each invocation.
 */
package com.dorririx.common.onboarding

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession

internal object OnboardingHelperLoginUserConfig: () -> UserSession {
    override fun invoke(): UserSession {
        return CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }
}
