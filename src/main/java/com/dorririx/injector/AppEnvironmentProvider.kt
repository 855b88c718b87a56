/*
 * Supplies the feature-gating environment on demand by passing its lazy app environment to
 * Injector.getAppEnvironment on each invocation.
 */
package com.dorririx.injector

import com.dorririx.lib_gating_api.FeatureEnvironment
import kotlin.Lazy

internal class AppEnvironmentProvider(private val injectorAppEnvironmentDelegate: Lazy<AppEnvironment>) : () ->FeatureEnvironment{
    override fun invoke(): FeatureEnvironment {
        return Injector.getAppEnvironment(injectorAppEnvironmentDelegate)
    }
}
