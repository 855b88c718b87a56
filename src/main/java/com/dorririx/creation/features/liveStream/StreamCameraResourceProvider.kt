/*
 * Exposes the resource provider as a no-argument function, fetching it from the component holder
 * on every invoke.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

private object StreamCameraResourceProvider : Function0<ResourceProvider> {
    override fun invoke(): ResourceProvider =
        ResourceProviderComponentHolder.component.getResourceProvider()
}
