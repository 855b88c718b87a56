/*
 * Supplies the CommercePagerFactory as a BuzzCommercePaginationProviderImpl wrapping the
 * BuzzFeedViewModel resolved from the calling scope; the parameters holder is ignored.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.CommercePagerFactory
import com.dorririx.lib_buzz_imp.BuzzCommercePaginationProviderImpl
import buzz.feed.BuzzFeedViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object CommercePagerFactoryDefinition : (Scope, ParametersHolder) -> CommercePagerFactory {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        BuzzCommercePaginationProviderImpl(scope.get(BuzzFeedViewModel::class, null, null))
}
