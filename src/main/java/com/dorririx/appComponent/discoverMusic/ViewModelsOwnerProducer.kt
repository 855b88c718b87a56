/*
 * Casts what the owner producer returns to ViewModelStoreOwner, and throws on null or a non-owner.
 */
package com.dorririx.appComponent.discoverMusic

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerProducer(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer.invoke() as ViewModelStoreOwner
}
