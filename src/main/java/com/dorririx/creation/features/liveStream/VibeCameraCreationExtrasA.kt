/*
 * Supplies CreationExtras for building a view model: the caller's producer first, then the owner's
 * default extras, and CreationExtras.Empty last.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class VibeCameraCreationExtrasA(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The lazy owner is only resolved when no producer was passed, since a given producer
        // always yields non-null extras.
        val factoryPromise = extrasProducer?.invoke()
        return factoryPromise ?: ownerDelegate.value.let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        } ?: CreationExtras.Empty
    }
}
