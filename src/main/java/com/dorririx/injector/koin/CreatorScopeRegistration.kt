/*
 * Gives the same result as CreatorScopeBinding in function-type form: a new VibeCreatorScope whose
 * inner scope is linked to the scope of the resolved VibeSingletonScope.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreatorScopeRegistration:(Scope,ParametersHolder) -> VibeCreatorScope{
  override fun invoke(scope: Scope, parameters: ParametersHolder): VibeCreatorScope
   = VibeCreatorScope().apply {
    val parent = scope.get<VibeSingletonScope>(qualifier = null, parameters = null)
    // Inside apply, this.scope is the new instance's scope, not the scope parameter of invoke.
    this.scope.linkTo(parent.scope)
    }
}
