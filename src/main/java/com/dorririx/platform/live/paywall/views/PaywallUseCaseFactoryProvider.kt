/*
 * Each call asks PlatformComponentHolder's platform for the paywall use case factory, so it
 * reflects the platform current then.
 */
package com.dorririx.platform.live.paywall.views

import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.domain.usecases.PaywallUseCaseFactory

internal object PaywallUseCaseFactoryProvider : () -> PaywallUseCaseFactory {
    override fun invoke(): PaywallUseCaseFactory {
        return PlatformComponentHolder.getPlatform().getPaywallUseCaseFactory()
    }
}
