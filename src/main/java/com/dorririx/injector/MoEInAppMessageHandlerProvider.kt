/*
 * Exposes the EngagementScope held in the tracker property of
 * MoengageComponentHolder.componentApi, as a zero-argument function.
 */
package com.dorririx.injector

import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import tracking.EngagementScope

internal object MoEInAppMessageHandlerProvider : () -> EngagementScope {
    override fun invoke(): EngagementScope {
        return MoengageComponentHolder.componentApi.tracker
    }
}
