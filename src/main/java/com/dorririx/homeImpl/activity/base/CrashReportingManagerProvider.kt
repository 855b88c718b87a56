/*
 * Returns the Logger of a component built on each call by HomeComponentHolder's factory, which
 * must be non-null or the call throws.
 */
package com.dorririx.homeImpl.activity.base

import analytics.Logger
import com.dorririx.appComponent.activities.di.HomeComponentHolder

object CrashReportingManagerProvider : () -> Logger {
    override fun invoke(): Logger {
        return HomeComponentHolder.componentFactory!!.invoke().logger
    }
}
