/*
 * Returns the CreationExtras for ViewModel creation: a given producer's result comes first, and
 * the owner's defaults are used otherwise.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class StreamCameraFragmentExtras18(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: run {
                // The lazy owner is read only when the producer is absent or returns null; an
                // owner without default-factory support gives CreationExtras.Empty.
                val owner = ownerDelegate.value
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            }
    }
}
