/*
 * Binds CartCountController to a new CounterViewModel on each call, with nothing drawn from the
 * scope or parameters.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_imp.viewmodel.CounterViewModel
import buzz.feed.CartCountController
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object CounterViewModelDefinition : (Scope, ParametersHolder) -> CartCountController {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = CounterViewModel()
}
