package com.dorririx.injector

import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import messaging.InAppMessageHandler

internal object MoEInAppMessageHandlerProvider : () -> InAppMessageHandler {
    override fun invoke(): InAppMessageHandler {
        // This resolves through the Moengage holder on every invoke, with no caching.
        return MoengageComponentHolder.instance.componentApi.inAppMessageHandler
    }
}
