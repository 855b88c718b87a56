/*
 * Supplies CreationExtras for building a ViewModel, preferring the optional producer's result and
 * otherwise falling back to defaults taken from the lazily resolved owner.
 */
package com.dorririx.platform.live.page.presentation.fragment

import kotlin.Lazy
import rx.NoArgFunction

class ExtrasProducer(
    private val extrasProducer: NoArgFunction<out androidx.lifecycle.viewmodel.CreationExtras>?,
    private val ownerDelegate: Lazy<androidx.lifecycle.ViewModelStoreOwner>
) : NoArgFunction<androidx.lifecycle.viewmodel.CreationExtras> {
    override fun invoke(): androidx.lifecycle.viewmodel.CreationExtras {
        var extras = extrasProducer?.invoke()
        if (extras == null) {
            // The lazy owner is read only on this fallback path, and an owner that has no default
            // factory yields CreationExtras.Empty.
            val owner = ownerDelegate.value
            extras = if (owner is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                androidx.lifecycle.viewmodel.CreationExtras.Empty
            }
        }
        return extras
    }
}
