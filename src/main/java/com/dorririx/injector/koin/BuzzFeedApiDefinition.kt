/*
 * Builds a BuzzFeedApi for Koin by resolving a BuzzRepository from the calling scope and wrapping
 * it in a BuzzFeedApiAdapter.
 */
package com.dorririx.injector.koin

import app.buzz.api.BuzzFeedApi
import app.buzzfeed.BuzzFeedApiAdapter
import buzz.BuzzRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BuzzFeedApiDefinition: Function2<Scope, ParametersHolder, BuzzFeedApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzFeedApi = scope.get<BuzzRepository>().run(::BuzzFeedApiAdapter)
}
