/*
 * Supplies the resource provider from its component holder each time it is invoked.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

/**
 * Lazily resolves the resource provider from its component.
 */
internal object ResourceProviderInitializer : () -> ResourceProvider {
    /**
     * No caching here: every call asks the component again.
     */
    override operator fun invoke(): ResourceProvider =
        ResourceProviderComponentHolder.component.getResourceProvider()
}
