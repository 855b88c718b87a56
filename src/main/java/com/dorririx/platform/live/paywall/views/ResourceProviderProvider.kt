/*
 * Returns the resource provider from ResourceProviderComponentHolder's component each time it is
 * invoked, keeping no copy.
 */
package com.dorririx.platform.live.paywall.views

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

internal object ResourceProviderProvider : () -> ResourceProvider {
    override fun invoke(): ResourceProvider {
        return ResourceProviderComponentHolder.component.getResourceProvider()
    }
}
