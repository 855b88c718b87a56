/*
 * Forwards each call to the owner producer, so nothing is cached here and every invoke asks it
 * again.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStoreOwner

class VibeCameraFragmentViewModelsDefault2(val ownerProducer: () -> ViewModelStoreOwner):Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return this.ownerProducer()
    }
}
