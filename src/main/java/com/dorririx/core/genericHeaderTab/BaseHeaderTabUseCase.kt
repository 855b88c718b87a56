/*
 * Holds one MediatorLiveData of Outcome results for subclasses to feed, and exposes it to
 * observers as MutableLiveData.
 */
package com.dorririx.core.genericHeaderTab

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorririx.common.network.Outcome

abstract class BaseHeaderTabUseCase<P, R> {

    protected val resultLiveData: MediatorLiveData<Outcome<R>> = MediatorLiveData()

    open fun observe(): MutableLiveData<Outcome<R>> = resultLiveData

}
