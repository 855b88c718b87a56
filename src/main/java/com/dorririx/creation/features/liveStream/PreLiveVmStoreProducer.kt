/*
 * Returns the lazily resolved owner's ViewModelStore; the first call initializes the Lazy.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PreLiveVmStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
