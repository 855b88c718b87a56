/*
 * Supplies the FeedPagerFactory as a BuzzPaginationProviderImpl built from the feed view model, a
 * PlaybackListener and the BuzzDataSource, all resolved from the calling scope.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.BuzzDataSource
import com.dorririx.lib_buzz_api.FeedPagerFactory
import com.dorririx.lib_buzz_api.di.BuzzPaginationProviderImpl
import buzz.feed.BuzzFeedViewModel
import org.koin.core.scope.Scope
import app.analytics3.PlaybackListener
import org.koin.core.parameter.ParametersHolder

internal object FeedPagerFactoryDefinition : (Scope, ParametersHolder) -> FeedPagerFactory {
    /**
     * Order follows the constructor's positional parameters; the parameters holder is ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = BuzzPaginationProviderImpl(
        scope.get(BuzzFeedViewModel::class, null, null), scope.get(PlaybackListener::class, null, null), scope.get(BuzzDataSource::class, null, null)
    )
}
