/*
 * Publishes a resource as LiveData by combining a local source with an optional network fetch.
 * Subclasses supply the load, fetch, save and decision hooks. The init block starts the flow, so
 * loadFromDb and shouldFetch run before the subclass's own properties are initialized. Every
 * published value goes through one MediatorLiveData on the main thread.
 */
package com.dorririx.appComponent.ropoRemote.data

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.dorririx.common.network.Result
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@MainThread
abstract class HighlightNetworkBoundResource<ResultType, RequestType> : CoroutineScope {

    private val context = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = context

    private val result = MediatorLiveData<Result<ResultType>>()
    val asLiveData: LiveData<Result<ResultType>> get() = result

    init {
        result.value = Result.Loading
        val dbSource = loadFromDb()
        // Only the first local value decides the path. The source is removed before it is added
        // again because MediatorLiveData rejects re-adding the same LiveData with a different
        // observer.
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { newData ->
                    setResultValue(Result.Success(newData))
                }
            }
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()

        // While the call is pending, local values are shown as Cached.
        result.addSource(dbSource) { newData ->
            setResultValue(Result.Cached(newData))
        }

        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            // Both sources are dropped on the first response so that later local emissions cannot
            // overwrite it. A response kind other than Success or Error leaves nothing attached.
            result.removeSource(dbSource)

            when (response) {
                is Result.Success -> launch(Dispatchers.IO) {
                    saveCallResult(processResponse(response))

                    // Switching back to Main is needed because LiveData values and sources may
                    // only be set on the main thread. A fresh loadFromDb picks up the data that
                    // was just saved.
                    launch(Dispatchers.Main) {
                        result.addSource(loadFromDb()) { newData ->
                            setResultValue(Result.Success(newData))
                        }
                    }
                }
                is Result.Error -> {
                    onFetchFailed()
                    result.addSource(dbSource) { newData ->
                        setResultValue(Result.Success(newData))
                        // Each local emission publishes the data and then the error, so observers
                        // end on the error.
                        setResultValue(response)
                    }
                }
            }
        }
    }

    private fun setResultValue(value: Result<ResultType>) {
        result.value = value
    }

    @MainThread
    protected abstract fun processResponse(response: Result<RequestType>): ResultType

    @WorkerThread
    protected abstract fun saveCallResult(item: ResultType)

    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @MainThread
    protected abstract fun createCall(): LiveData<Result<RequestType>>

    @MainThread
    protected abstract fun onFetchFailed()
}
