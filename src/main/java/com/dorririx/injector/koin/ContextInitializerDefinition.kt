package com.dorririx.injector.koin

import com.dorririx.lib_gating_api.ContextInitializer
import com.dorririx.lib_gating_impl.FeatureControlLauncher
import org.koin.core.scope.Scope
import sx.a_2

/**
 * Binds FeatureControlLauncher as ContextInitializer, and both invoke arguments are ignored.
 */
internal object ContextInitializerDefinition : (Scope, a_2) -> ContextInitializer {
    override fun invoke(scope: Scope, parameters: a_2) = FeatureControlLauncher()
}
