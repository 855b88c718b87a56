/*
 * Acts as a function that resolves BuzzFeedViewModel from the Koin scope of the given
 * ComponentCallbacks; every invoke repeats the lookup with the same qualifier and parameters
 * rather than keeping a result.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import buzz.feed.BuzzFeedViewModel

@OptIn(KoinInternalApi::class)
class BuzzFeedViewModelInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> BuzzFeedViewModel {

    override fun invoke(): BuzzFeedViewModel =
        callbacks.getKoinScope().get(BuzzFeedViewModel::class, qualifier, parameters)
}
