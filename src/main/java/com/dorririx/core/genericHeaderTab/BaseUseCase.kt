package com.dorririx.core.genericHeaderTab

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.dorririx.common.network.NetworkResult

/**
 * A use case run with parameters P: execute feeds activeSource, which callers observe through
 * getLiveData.
 */
abstract class BaseUseCase<P, R> {

    protected val activeSource = MediatorLiveData<NetworkResult<R>>()

    abstract fun execute(parameters: P)

    fun getLiveData(): LiveData<NetworkResult<R>> = activeSource
}
