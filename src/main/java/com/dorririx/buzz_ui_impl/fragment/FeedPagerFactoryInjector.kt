/*
 * Provides FeedPagerFactory as a function: every invoke performs a new lookup in the Koin scope of
 * the held component, passing the same qualifier and parameters each time, so no result is kept.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.dorririx.lib_buzz_api.FeedPagerFactory
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class FeedPagerFactoryInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> FeedPagerFactory {

    override fun invoke(): FeedPagerFactory =
        callbacks.getKoinScope().get(FeedPagerFactory::class, qualifier, parameters)
}
