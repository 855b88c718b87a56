package com.dorririx.injector.koin

import com.dorririx.lib_buzz_imp.viewmodel.CounterViewModel
import buzz.feed.CartCountController
import org.koin.core.scope.Scope
import sx.a_2

/**
 * Typed as CartCountController. Parameters are ignored, and each call constructs a new
 * CounterViewModel.
 */
internal object CounterViewModelDefinition : (Scope, a_2) -> CartCountController {
    override fun invoke(scope: Scope, parameters: a_2) = CounterViewModel()
}
