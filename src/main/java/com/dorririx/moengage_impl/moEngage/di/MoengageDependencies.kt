/*
 * Lists what the MoEngage component needs from its host: a push registrar, a message handler and a
 * logger.
 */
package com.dorririx.moengage_impl.moEngage.di

import com.dorririx.core.util.PushRegistrar
import di.Dependencies
import analytics.Logger
import messaging.MessageHandler

interface MoengageDependencies : Dependencies {
    val coreUtil: PushRegistrar

    val analytics: MessageHandler

    val crashReportingManager: Logger
}
