/*
 * Gives single access to the reporting component through a ComponentHolder whose factory calls
 * ReportingComponent2.getOrCreate. componentFactory reads and writes the holder's dependency
 * provider, and get returns the holder's component typed as AnalyticsModule.
 */
package com.dorririx.reporting_impl.di

import analytics.AnalyticsModule
import di.ComponentHolder

object ReportingComponentHolder {

    private val componentDelegate : ComponentHolder<AnalyticsModule, ReportingDependencies, ReportingComponent2> = ComponentHolder(
        { ReportingComponent2.getOrCreate(it) }
    )

    fun get(): AnalyticsModule = component

    val component: ReportingComponent2
        get() = componentDelegate.component

    var componentFactory: (() -> ReportingDependencies)?
        get() = componentDelegate.dependencyProvider
        set(value) {
            componentDelegate.dependencyProvider = value
        }

}
