/*
 * Returns the home component's session config as the MessageHandler, looked up from
 * HomeComponentHolder on every call.
 */
package com.dorririx.injector

import com.dorririx.appComponent.activities.di.HomeComponentHolder
import messaging.MessageHandler

object AppNonMoEngagePushListenerProvider : () -> MessageHandler {
    override fun invoke(): MessageHandler {
        return HomeComponentHolder.getComponent().getSessionConfig()
    }
}
