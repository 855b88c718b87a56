/*
 * Forwards each call to the wrapped producer, returning whatever ViewModelStoreOwner it gives
 * without caching.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStoreOwner

class StreamCameraFragmentOwner16(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
