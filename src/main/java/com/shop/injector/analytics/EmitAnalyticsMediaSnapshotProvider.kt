/*
 * Resolves a MediaSnapshot from Koin on every invocation, so callers can hold this factory instead
 * of an instance. The optional qualifier and parameters are passed through to the lookup
 * unchanged.
 */
@file:OptIn(KoinInternalApi::class)

package com.shop.injector.analytics

import app.state3.MediaSnapshot
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class EmitAnalyticsMediaSnapshotProvider(
  private val koinComponent: KoinComponent,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?,
) : () -> MediaSnapshot {
  override fun invoke(): MediaSnapshot {
    // A KoinScopeComponent resolves from its own scope; any other component falls back to the root
    // scope.
    val koin = (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
    return koin.get(qualifier = qualifier, parameters = parameters)
  }
}
