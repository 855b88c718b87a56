/*
 * Forwards every call straight to ownerProducer, keeping no result between calls.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStoreOwner

class StreamCameraOwnerProvider7(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
