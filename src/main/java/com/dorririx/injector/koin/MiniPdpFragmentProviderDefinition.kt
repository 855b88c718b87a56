/*
 * Supplies the ProductActionProvider as a new MiniPdpFragmentProvider that takes no dependencies,
 * leaving scope and parameters unused.
 */
package com.dorririx.injector.koin

import com.dorririx.shop.impl.miniPdp.MiniPdpFragmentProvider
import org.koin.core.scope.Scope
import app.buzz.ProductActionProvider
import org.koin.core.parameter.ParametersHolder

internal object MiniPdpFragmentProviderDefinition :
    (Scope, ParametersHolder) -> ProductActionProvider {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = MiniPdpFragmentProvider()
}
