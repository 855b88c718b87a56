/*
 * Yields the lazily resolved owner's ViewModelStore, resolving the delegate on its first call.
 */
package com.dorririx.appComponent.discoverMusic

import androidx.lifecycle.ViewModelStore
import kotlin.Lazy
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
