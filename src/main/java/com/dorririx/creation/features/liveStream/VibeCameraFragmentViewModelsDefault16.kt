/*
 * Forwards each call to the owner producer, so nothing is cached here and every invoke asks it
 * again.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStoreOwner

class VibeCameraFragmentViewModelsDefault16(val ownerProducer: () -> ViewModelStoreOwner):Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
