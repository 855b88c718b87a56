@file:OptIn(KoinInternalApi::class)

package com.shop.injector.lifecycle

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * A default provider that can be used with `by inject()`. It will inject
 * the [TrackingLifecycleObserver], taking the scope from the component when it has one
 * and the root scope otherwise.
 */
class LifecycleProviderInjectDefault(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> TrackingLifecycleObserver {

    override fun invoke(): TrackingLifecycleObserver {
        // A component with its own scope resolves from that scope; any other component falls back
        // to the root scope.
        val scope: Scope = when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }

        // Resolution runs on every invoke(), and the parameters factory is passed on uncalled.
        return scope.get<TrackingLifecycleObserver>(qualifier = qualifier, parameters = parameters)
    }
}
