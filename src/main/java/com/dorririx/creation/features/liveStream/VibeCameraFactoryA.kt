/*
 * Chooses the ViewModelProvider.Factory: the owner's default factory when the owner offers one,
 * otherwise the fragment's own default factory.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class VibeCameraFactoryA(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    /**
     * The first read of ownerDelegate.value resolves the lazy owner, and later calls reuse that
     * same owner.
     */
    override fun invoke(): ViewModelProvider.Factory = ownerDelegate.value
        .let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
        ?: fragment.defaultViewModelProviderFactory
}
