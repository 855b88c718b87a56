/*
 * Forwards each invoke to the wrapped producer, so the ViewModelStoreOwner is requested afresh on
 * every call.
 */
package com.dorririx.platform.live.page.presentation.fragment

import rx.NoArgFunction

class OwnerProducerCopy(
    private val ownerProducer: NoArgFunction<out androidx.lifecycle.ViewModelStoreOwner>
) : NoArgFunction<androidx.lifecycle.ViewModelStoreOwner> {
    override fun invoke(): androidx.lifecycle.ViewModelStoreOwner = ownerProducer.invoke()
}
