/*
 * Supplies the messaging integration with a cached push registrar and message handler, produced on
 * first read by invoking singleton providers, and a logger looked up on every access.
 */
package com.dorririx.injector

import com.dorririx.core.util.PushRegistrar
import com.dorririx.moengage_impl.moEngage.di.MoengageDependencies
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import analytics.Logger
import di.Provider
import di.Dependencies
import messaging.MessageHandler

class MoengageDependenciesImpl(
    private val dependencies: Provider<out Dependencies>,
) : MoengageDependencies {

    /**
     * First read of coreUtil reaches CoreComponentHolder.component through GcmHelperProvider; the
     * value is cached afterwards.
     */
    private val gcmHelper by lazy { GcmHelperProvider() }

    private val appNonMoEngagePushListener by lazy { AppNonMoEngagePushListenerProvider() }

    override val coreUtil: PushRegistrar
        get() = gcmHelper

    override val analytics: MessageHandler
        get() = appNonMoEngagePushListener

    override val crashReportingManager: Logger
        get() = ReportingComponentHolder.component.getLogger()


}
