/*
 * Koin definition that creates a VibeCreatorScope and links its inner Koin scope to the
 * VibeSingletonScope's scope, so lookups the creator scope cannot answer fall back to the
 * singleton-level definitions.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreatorScopeBinding : Function2<Scope, ParametersHolder, VibeCreatorScope> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): VibeCreatorScope {
    val instance = VibeCreatorScope()
    // Resolved from the calling scope, so Koin throws and returns no creator scope when no
    // VibeSingletonScope is reachable there.
    val parent = scope.get<VibeSingletonScope>(qualifier = null, parameters = null)
    instance.scope.linkTo(parent.scope)
    return instance
  }
}
