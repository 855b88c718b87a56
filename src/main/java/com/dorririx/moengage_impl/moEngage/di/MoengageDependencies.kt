package com.dorririx.moengage_impl.moEngage.di

import com.dorririx.core.util.PushRegistrar
import di.Dependencies
import analytics.Logger
import engagement.MessageHandler

/**
 * Dependencies required to build MoengageComponent, passed in through MoengageComponent.create.
 */
interface MoengageDependencies : Dependencies {
    fun getCoreUtil(): PushRegistrar

    fun getAnalytics(): MessageHandler

    fun getCrashReportingManager(): Logger
}
