package com.dorririx.injector.koin

import com.dorririx.homeImpl.buzz.ProductShopNavigatorImpl
import app.deeplink.ShopNavigator
import org.koin.core.scope.Scope
import app.buzz.ProductActionProvider
import sx.a_2

/**
 * Depends on ProductActionProvider, which MiniPdpFragmentProviderDefinition produces. Parameters
 * are not forwarded.
 */
internal object ShopNavigatorDefinition : (Scope, a_2) -> ShopNavigator {
    override fun invoke(scope: Scope, parameters: a_2) = ProductShopNavigatorImpl(scope.e(ProductActionProvider::class, null, null))
}
