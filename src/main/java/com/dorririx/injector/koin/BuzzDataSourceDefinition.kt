package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.BuzzDataSource
import com.dorririx.lib_buzz_imp.LocalWidgetHandlerImp
import com.dorririx.lib_serialization.AppSerializer
import buzz.feed.BuzzFeedViewModel
import org.koin.core.scope.Scope
import sx.a_2

/**
 * Positional order is BuzzFeedViewModel, then AppSerializer. FeedPagerFactoryDefinition and
 * EventHandlerDefinition both consume the resulting BuzzDataSource.
 */
internal object BuzzDataSourceDefinition : (Scope, a_2) -> BuzzDataSource {
    override fun invoke(scope: Scope, parameters: a_2) = LocalWidgetHandlerImp(
        scope.e(BuzzFeedViewModel::class, null, null), scope.e(AppSerializer::class, null, null)
    )
}
