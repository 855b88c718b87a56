/*
 * Singleton that asks the shared component holder's component for a ResourceProvider each time it
 * is invoked.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

internal object ResourceProviderFactory : () -> ResourceProvider {
  override fun invoke(): ResourceProvider = ResourceProviderComponentHolder.component.getResourceProvider()
}
