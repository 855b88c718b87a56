/*
 * Supplies the ShopNavigator as a ProductShopNavigatorImpl built around the ProductActionProvider
 * resolved from the calling scope; parameters go unused.
 */
package com.dorririx.injector.koin

import com.dorririx.homeImpl.buzz.ProductShopNavigatorImpl
import app.deeplink.ShopNavigator
import org.koin.core.scope.Scope
import app.buzz.ProductActionProvider
import org.koin.core.parameter.ParametersHolder

internal object ShopNavigatorDefinition : (Scope, ParametersHolder) -> ShopNavigator {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = ProductShopNavigatorImpl(scope.get(ProductActionProvider::class, null, null))
}
