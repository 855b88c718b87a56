/*
 * Chooses the ViewModelProvider.Factory: the owner's default factory when the owner offers one,
 * otherwise the fragment's own default factory.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class VibeCameraFragmentViewModelsDefault19(val fragment: Fragment, val ownerDelegate:Lazy<ViewModelStoreOwner>):Function0<ViewModelProvider.Factory>{
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the lazy value runs its initializer on the first call, and later calls reuse
        // that owner.
        val owner = ownerDelegate.value
        if(owner is HasDefaultViewModelProviderFactory){
            return owner.defaultViewModelProviderFactory
        }
        return fragment.defaultViewModelProviderFactory
    }
}
