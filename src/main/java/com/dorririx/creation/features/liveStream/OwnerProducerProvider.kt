/*
 * Wraps an owner producer so that every call re-invokes it and returns its result.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
