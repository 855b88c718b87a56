/*
 * Returns the ViewModelStore of the lazy owner, reading its value on each invoke, which resolves
 * it first if needed.
 */
package com.dorririx.platform.live.page.presentation.fragment

import kotlin.Lazy
import rx.NoArgFunction

class StoreProducer(
    private val ownerDelegate: Lazy<androidx.lifecycle.ViewModelStoreOwner>
) : NoArgFunction<androidx.lifecycle.ViewModelStore> {
    override fun invoke(): androidx.lifecycle.ViewModelStore = ownerDelegate.value.viewModelStore
}
