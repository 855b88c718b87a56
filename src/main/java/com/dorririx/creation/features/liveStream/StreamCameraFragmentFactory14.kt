/*
 * Chooses the ViewModelProvider.Factory for a ViewModel lookup, taking it from the lazily resolved
 * owner when that owner offers one.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class StreamCameraFragmentFactory14(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // Reading the lazy owner here resolves it; an owner that does not implement
        // HasDefaultViewModelProviderFactory falls back to the fragment's own default factory.
        return ((owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory) ?: fragment.defaultViewModelProviderFactory
    }
}
