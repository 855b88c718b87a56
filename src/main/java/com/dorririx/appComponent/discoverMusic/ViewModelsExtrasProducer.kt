/*
 * Produces CreationExtras for a view model lookup: it uses the caller's extras first, then the
 * owner's default extras, then CreationExtras.Empty.
 */
package com.dorririx.appComponent.discoverMusic

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class ViewModelsExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // ownerDelegate.value resolves the lazy owner only when the caller's producer is absent or
        // returns null.
        return (extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.let {
            return@invoke it.defaultViewModelCreationExtras
        }) ?: CreationExtras.Empty
    }
}
