/*
 * Publishes a single LiveData that goes from ResourceLoading to a result drawn from local data,
 * fetching from the network first when the subclass asks. The first database value decides whether
 * to fetch. On success the response is saved on the IO dispatcher and a fresh database load is
 * published. On empty or error, the existing database values are republished.
 */
package com.dorririx.ropoRemote.data

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.dorririx.core.network.NetworkResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal abstract class HighlightNetworkBoundResource<ResultType, RequestType> : CoroutineScope {

    /**
     * SupervisorJob keeps a failing child from cancelling the others; it has no dispatcher, so
     * each launch names one.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob()
    private val result = MediatorLiveData<NetworkResponse<ResultType>>()

    /**
     * loadFromDb and shouldFetch run here during construction, before any subclass property
     * initializers.
     */
    init {
        result.value = NetworkResponse.ResourceLoading
        val dbSource = loadFromDb()
        // The source is removed on its first value, so the fetch decision is made only once.
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { newData ->
                    setResult(NetworkResponse.ResourceSuccess(newData))
                }
            }
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // While the call is pending, each database value is published as ResourceLoading.
        result.addSource(dbSource) { newData ->
            setResult(NetworkResponse.ResourceLoading)
        }
        // The first network value removes both sources, which stops database values from being
        // published as ResourceLoading.
        result.addSource(apiResponse) { response: NetworkResponse<RequestType>? ->
            result.removeSource(dbSource)
            result.removeSource(apiResponse)
            if (response is NetworkResponse.ResourceSuccess) {
                launch(Dispatchers.IO) {
                    saveCallResult(processResponse(response))
                    // MediatorLiveData.addSource must be called on the main thread, so this step
                    // switches back after the save.
                    launch(Dispatchers.Main) {
                        // A new loadFromDb call picks up the freshly saved data.
                        result.addSource(loadFromDb()) { newData ->
                            setResult(NetworkResponse.ResourceSuccess(newData))
                        }
                    }
                }
            } else if (response is NetworkResponse.ResourceEmpty){
                onFetchFailed()
                // Each database value is published as success and then replaced by the empty
                // response, so the empty response is the latest value.
                result.addSource(dbSource) { newData ->
                    setResult(NetworkResponse.ResourceSuccess(newData))
                    setResult(response)
                }
            } else if (response is NetworkResponse.ResourceError) {
                onFetchFailed()
                result.addSource(dbSource) { newData ->
                    setResult(NetworkResponse.ResourceError(newData))
                }
            }
        }
    }

    private fun setResult(newResult: NetworkResponse<ResultType>) {
        result.value = newResult
    }

    @WorkerThread
    protected abstract fun processResponse(response: NetworkResponse<RequestType>): ResultType

    @WorkerThread
    protected abstract fun saveCallResult(item: ResultType)

    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @MainThread
    protected abstract fun createCall(): LiveData<NetworkResponse<RequestType>>

    @MainThread
    protected abstract fun onFetchFailed()

    fun getResult(): LiveData<NetworkResponse<ResultType>> {
        return result
    }
}
