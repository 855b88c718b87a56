/*
 * Chooses the ViewModelProvider.Factory for a ViewModel, reading the lazy owner's value each time
 * it is invoked.
 */
package com.dorririx.platform.live.page.presentation.fragment

import kotlin.Lazy
import rx.NoArgFunction

class FactoryProducer(
    private val fragment: androidx.fragment.app.Fragment,
    private val ownerDelegate: Lazy<androidx.lifecycle.ViewModelStoreOwner>
) : NoArgFunction<androidx.lifecycle.ViewModelProvider.Factory> {
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // An owner with its own default factory supplies it; otherwise the fragment's default
        // factory is used, so a plain ViewModelStoreOwner still gets a factory.
        return if (owner is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
