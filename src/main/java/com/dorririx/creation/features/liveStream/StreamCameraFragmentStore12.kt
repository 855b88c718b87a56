/*
 * Returns the ViewModelStore of the lazily held owner, and the first call that reads it resolves
 * that owner.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StreamCameraFragmentStore12(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
