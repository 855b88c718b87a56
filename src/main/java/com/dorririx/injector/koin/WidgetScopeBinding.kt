/*
 * Koin definition that creates a WidgetScope and links its inner scope to the VibeSingletonScope
 * found from the calling scope, so unresolved lookups fall back to the singleton-level
 * definitions.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WidgetScopeBinding : Function2<Scope, ParametersHolder, WidgetScope> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): WidgetScope {
    val instance = WidgetScope()
    val parent = scope.get<VibeSingletonScope>(qualifier = null, parameters = null)
    instance.scope.linkTo(parent.scope)
    return instance
  }
}
