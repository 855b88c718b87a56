/*
 * Fetches the paywall use case from the platform on every invocation, holding no reference itself.
 */
package com.dorririx.platform.live.paywall.views

import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.paywall.domain.PaywallUseCase

internal object PaywallUseCaseProvider : () -> PaywallUseCase {
    override fun invoke(): PaywallUseCase {
        return PlatformComponentHolder.getPlatform().getPaywallUseCase()
    }
}
