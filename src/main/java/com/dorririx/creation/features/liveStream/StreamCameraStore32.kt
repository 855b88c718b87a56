/*
 * Gives the lazily resolved owner's view model store, and the owner is resolved on the first call.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StreamCameraStore32(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        ownerDelegate.value.viewModelStore
}
