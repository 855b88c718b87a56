/*
 * A function object that returns the shared `ResourceProvider` from the component holder each time
 * it is called.
 */
package com.dorririx.appComponent.feed.presentation.views

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

internal object DiscoverProfileViewResourceProvider : () -> ResourceProvider {
    override fun invoke(): ResourceProvider = ResourceProviderComponentHolder.getComponent().resourceProvider()
}
