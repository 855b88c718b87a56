/*
 * Wraps a caller-given factory lambda so the generic ComponentCreator base can build an
 * AnalyticsComponent from a provider.
 */
package com.dorririx.injector

import com.dorririx.analytics_imp.di.AnalyticsComponent
import di.ComponentCreator
import di.Provider

class AnalyticsComponentCreator(
    private val block: (Provider<AnalyticsComponent>) -> AnalyticsComponent,
) : ComponentCreator<AnalyticsComponent>() {

    override val componentFactory: (Provider<AnalyticsComponent>) -> AnalyticsComponent
        get() = block
}
