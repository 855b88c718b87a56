/*
 * Koin definition that returns a new FocusTracker on each invocation, needing nothing from the
 * scope or parameters.
 */
package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.ui.stateExtensions.FocusTracker
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object FocusTrackerFactory : Function2<Scope, ParametersHolder, FocusTracker> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): FocusTracker {
    return FocusTracker();
  };
}
