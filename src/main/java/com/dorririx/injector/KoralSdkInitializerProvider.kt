/*
 * Exposes the OnBoardingCallback that the core component's getKoralSdkInitializer() returns, as a
 * zero-argument function object.
 */
package com.dorririx.injector

import com.dorririx.common.onboarding.OnBoardingCallback
import com.dorririx.core.di.CoreComponentHolder

internal object KoralSdkInitializerProvider : () -> OnBoardingCallback {
    override fun invoke(): OnBoardingCallback {
        return CoreComponentHolder.component.getKoralSdkInitializer()
    }
}
