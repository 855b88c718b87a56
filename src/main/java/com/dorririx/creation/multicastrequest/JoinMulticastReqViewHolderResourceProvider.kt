/*
 * Supplies a ResourceProvider as a no-argument function, asking the shared component holder for it
 * each time it is invoked.
 */
package com.dorririx.creation.multicastrequest

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

internal object JoinMulticastReqViewHolderResourceProvider : () -> ResourceProvider {
    override fun invoke(): ResourceProvider {
        return ResourceProviderComponentHolder.getComponent().resourceProvider()
    }
}
