/*
 * Picks the ViewModelProvider.Factory for a view model held by a lazily resolved owner, using the
 * owner's default factory when it offers one.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class PreLiveFragmentViewModelFactory(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value resolves the owner on first invoke, and owners lacking a
        // default factory fall back to the fragment's.
        val factoryPromise = {
            val owner = ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelProviderFactory
            else
                thisViewModels.defaultViewModelProviderFactory
        }
        return factoryPromise()
    }
}
