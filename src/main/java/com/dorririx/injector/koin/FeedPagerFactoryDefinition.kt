package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.BuzzDataSource
import com.dorririx.lib_buzz_api.FeedPagerFactory
import com.dorririx.lib_buzz_api.src.main.java.com.dorririx.lib_buzz_api.di.BuzzPaginationProviderImpl
import buzz.feed.BuzzFeedViewModel
import org.koin.core.scope.Scope
import app.analytics3.PlaybackListener
import sx.a_2

/**
 * Arguments are positional: view model, playback listener, then data source. The data source is
 * what BuzzDataSourceDefinition produces.
 */
internal object FeedPagerFactoryDefinition : (Scope, a_2) -> FeedPagerFactory {
    override fun invoke(scope: Scope, parameters: a_2) = BuzzPaginationProviderImpl(
        scope.e(BuzzFeedViewModel::class, null, null), scope.e(PlaybackListener::class, null, null), scope.e(BuzzDataSource::class, null, null)
    )
}
