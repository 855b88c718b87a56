/*
 * Wraps an untyped producer and casts its result to ViewModelStoreOwner, throwing
 * ClassCastException if it is not one.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModelStoreOwner

class PreLiveFragmentViewModelOwnerProducer(private val ownerProducer: () -> Any) :
    Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        val ownerPromise = { ownerProducer.invoke() as ViewModelStoreOwner }
        return ownerPromise()
    }
}
