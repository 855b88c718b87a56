package com.dorririx.injector

import com.dorririx.core.util.DeeplinkRouter

internal object NotificationHandlerProvider : () -> DeeplinkRouter? {
    override fun invoke(): DeeplinkRouter? {
        // The result is nullable, so callers must handle getInstance returning null.
        return DeeplinkRouter.getInstance()
    }
}
