/*
 * Supplies the ResourceProvider from the shared resource-provider component.
 */
package com.dorririx.appComponent.discoverMusic

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

internal object ResourceProviderInitializer : () -> ResourceProvider {
    override fun invoke(): ResourceProvider = ResourceProviderComponentHolder.getComponent().resourceProvider()
}
