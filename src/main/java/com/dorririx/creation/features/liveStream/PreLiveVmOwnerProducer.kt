/*
 * Returns the owner from the wrapped ownerProducer, calling it again on every invoke with no
 * caching.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStoreOwner

class PreLiveVmOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
