package com.dorririx.injector.koin

import com.dorririx.shop.impl.miniPdp.MiniPdpFragmentProvider
import org.koin.core.scope.Scope
import app.buzz.ProductActionProvider
import sx.a_2

/**
 * Binds MiniPdpFragmentProvider as ProductActionProvider, the type ShopNavigatorDefinition
 * consumes.
 */
internal object MiniPdpFragmentProviderDefinition :
    (Scope, a_2) -> ProductActionProvider {
    override fun invoke(scope: Scope, parameters: a_2) = MiniPdpFragmentProvider()
}
