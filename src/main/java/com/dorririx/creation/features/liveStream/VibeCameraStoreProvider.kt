/*
 * Returns the view model store of the lazily resolved owner, so the owner is first created when
 * its store is requested.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class VibeCameraStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val ownerProducer = ownerDelegate.value
        return ownerProducer.viewModelStore
    }
}
