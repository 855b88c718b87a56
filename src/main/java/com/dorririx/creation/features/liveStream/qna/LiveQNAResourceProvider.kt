/*
 * Supplies the shared ResourceProvider as a callable object, and each call reads it again from the
 * component holder rather than caching it.
 */
package com.dorririx.creation.features.liveStream.qna

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

internal object LiveQNAResourceProvider : () -> ResourceProvider {

    override fun invoke(): ResourceProvider {
        val component = ResourceProviderComponentHolder.component
        return component.getResourceProvider()
    }
}
