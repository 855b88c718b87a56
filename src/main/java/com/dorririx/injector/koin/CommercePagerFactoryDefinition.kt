package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.CommercePagerFactory
import com.dorririx.lib_buzz_imp.BuzzCommercePaginationProviderImpl
import buzz.feed.BuzzFeedViewModel
import org.koin.core.scope.Scope
import sx.a_2

/**
 * Unlike FeedPagerFactoryDefinition, the commerce variant needs only BuzzFeedViewModel.
 */
internal object CommercePagerFactoryDefinition : (Scope, a_2) -> CommercePagerFactory {
    override fun invoke(scope: Scope, parameters: a_2) =
        BuzzCommercePaginationProviderImpl(scope.e(BuzzFeedViewModel::class, null, null))
}
