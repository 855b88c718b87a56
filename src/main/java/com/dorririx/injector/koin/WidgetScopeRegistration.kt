/*
 * Gives the same result as WidgetScopeBinding in function-type form: a new WidgetScope whose inner
 * scope is linked, inside apply, to the scope of the resolved VibeSingletonScope.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WidgetScopeRegistration:(Scope,ParametersHolder) -> WidgetScope{
  override fun invoke(scope: Scope, parameters: ParametersHolder): WidgetScope
   = WidgetScope().apply {
    val parent = scope.get<VibeSingletonScope>(qualifier = null, parameters = null)
    this.scope.linkTo(parent.scope)
    }
}
