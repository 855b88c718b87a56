/*
 * Exposes one remote load as LiveData that starts at ResourceLoading and settles on the first
 * value the source emits. A success is passed to processResponse on the IO dispatcher, and the
 * converted result is then published on the main thread. Any other non-loading value triggers
 * onFetchFailed and is forwarded unchanged. Because the init block calls loadSource, that method
 * runs during base construction, before subclass property initializers.
 */
package com.dorririx.core.network

import androidx.lifecycle.LiveData
import com.dorririx.core.network.NetworkResponse as Result
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class NetworkOnlyResource<ResultType, RequestType> : CoroutineScope {
    /**
     * With SupervisorJob, one failed launched child does not cancel the scope's other children.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob()

    private val resultLiveData = MediatorLiveData<Result<ResultType>>()

    /**
     * Loading is set before the source is attached, so observers see it first.
     */
    init {
        // Updating resultLiveData to Loading
        resultLiveData.value = Result.ResourceLoading

        // Fetch from remote source
        fetchFromNetwork()
    }

    val results: LiveData<Result<ResultType>>
        get() = resultLiveData

    protected abstract fun processResponse(response: Result<RequestType>): Result<ResultType>

    protected abstract fun loadSource(): LiveData<Result<RequestType>>

    protected open fun onFetchFailed() = Unit

    private fun fetchFromNetwork() {
        val dbSource = loadSource()
        resultLiveData.addSource(dbSource, object : Observer<Result<RequestType>> {
            override fun onChanged(d: Result<RequestType>) {
                // The source is detached on its first emission, so later emissions are never
                // observed, even when that first value was loading.
                resultLiveData.removeSource(dbSource)
                if (d is Result.ResourceSuccess) {
                    // Process data to be displayed
                    launch(Dispatchers.IO) {
                        val newData = processResponse(d)

                        // Updating resultLiveData with the processed result
                        launch(Dispatchers.Main) {
                            updateValue(newData)
                        }
                    }

                } else if (d !is Result.ResourceLoading) {
                    onFetchFailed()
                    // The failure object is reused under the result type through an unchecked
                    // cast.
                    updateValue((d as Result<ResultType>))
                }
            }
        })
    }

    private fun updateValue(result: Result<ResultType>) {
        // An equal result is not re-set, so observers are not notified twice with the same value.
        if (resultLiveData.value != result) {
            resultLiveData.value = result
        }
    }


}
