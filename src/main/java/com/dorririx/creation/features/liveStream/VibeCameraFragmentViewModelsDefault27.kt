/*
 * Returns the view model store of the owner held by the lazy delegate; the first call runs the
 * initializer that yields that owner.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class VibeCameraFragmentViewModelsDefault27(val ownerDelegate: Lazy<ViewModelStoreOwner>):Function0<ViewModelStore>{
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
