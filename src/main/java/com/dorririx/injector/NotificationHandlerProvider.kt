package com.dorririx.injector

import com.dorririx.core.util.DeeplinkRouter

internal object NotificationHandlerProvider : () -> DeeplinkRouter {
    override fun invoke(): DeeplinkRouter {
        // The shared router that CoreDependencies hands out.
        return DeeplinkRouter.getInstance()
    }
}
