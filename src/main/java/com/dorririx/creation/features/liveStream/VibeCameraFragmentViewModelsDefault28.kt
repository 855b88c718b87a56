/*
 * Yields the CreationExtras for building a view model, in order of preference: the optional
 * producer's extras first, then the owner's default extras, and CreationExtras.Empty when neither
 * is available.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class VibeCameraFragmentViewModelsDefault28(val extrasProducer: (() -> CreationExtras)?, val ownerDelegate: Lazy<ViewModelStoreOwner>):Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        if (extrasProducer != null) {
            val extras: CreationExtras? = extrasProducer.invoke()
            if (extras != null) {
                return extras
            }
        }
        // The lazy owner is resolved only on this fallback path, so a producer that returns extras
        // never forces it.
        val owner: ViewModelStoreOwner = ownerDelegate.value
        val defaultExtras = (if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelCreationExtras else null)
        return (if (defaultExtras != null) defaultExtras else CreationExtras.Empty)
    }
}
