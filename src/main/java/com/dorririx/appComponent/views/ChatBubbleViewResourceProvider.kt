/*
 * Supplies a ResourceProvider as a callable object, fetching it from
 * ResourceProviderComponentHolder on every invocation instead of keeping it.
 */
package com.dorririx.appComponent.views

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

internal object ChatBubbleViewResourceProvider: () -> ResourceProvider {
    override fun invoke(): ResourceProvider {
        return ResourceProviderComponentHolder.get().resourceProvider()
    }
}
