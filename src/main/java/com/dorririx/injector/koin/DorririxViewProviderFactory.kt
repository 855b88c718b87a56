/*
 * Koin definition that supplies the BuzzViewProvider binding with a new DorririxViewProviderImpl,
 * taking no dependencies from the scope or parameters.
 */
package com.dorririx.injector.koin

import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.ui.view.impl.DorririxViewProviderImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object DorririxViewProviderFactory : Function2<Scope, ParametersHolder, BuzzViewProvider> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzViewProvider {
    return DorririxViewProviderImpl();
  };
}
