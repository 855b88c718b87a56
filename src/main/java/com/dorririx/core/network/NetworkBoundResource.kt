package com.dorririx.core.network

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.dorririx.common.network.Outcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A value kept locally and refreshed from the network: the local copy is read first; when
 * [shouldFetch] says so, the remote answer is processed and saved off the main thread, then the
 * local copy is published again. Loading is published while the request runs (with the local data
 * at hand, when there is some), an error when it fails. Built on the main thread.
 */
abstract class NetworkBoundResource<ResultType, RequestType> : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob()

    private val result = MediatorLiveData<Outcome<ResultType>>()
    private var started = false

    private fun start() {
        started = true
        result.value = Outcome.OutcomeLoading
        val localSource = loadFromLocal()
        result.addSource(localSource) { data ->
            result.removeSource(localSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(localSource)
            } else {
                result.addSource(localSource) { newData -> publish(newData) }
            }
        }
    }

    private fun fetchFromNetwork(localSource: LiveData<ResultType>) {
        onFetchStarted()
        val remoteSource = fetchFromRemote()
        result.addSource(localSource) { data ->
            result.value = if (data != null) Outcome.SuccessAndLoading(data) else Outcome.OutcomeLoading
        }
        result.addSource(remoteSource) { response ->
            when (response) {
                is Outcome.Success, is Outcome.SuccessAndLoading -> {
                    result.removeSource(localSource)
                    result.removeSource(remoteSource)
                    launch(Dispatchers.IO) {
                        saveCallResult(processResponse(response))
                        launch(Dispatchers.Main) {
                            result.addSource(loadFromLocal()) { newData -> publish(newData) }
                        }
                    }
                }
                is Outcome.Error -> {
                    result.removeSource(localSource)
                    result.removeSource(remoteSource)
                    result.value = Outcome.Error(response.exception)
                }
                else -> Unit
            }
        }
    }

    private fun publish(data: ResultType?) {
        onResult(data)
        @Suppress("UNCHECKED_CAST")
        result.value = Outcome.Success(data as ResultType)
    }

    @WorkerThread
    protected abstract fun processResponse(response: Outcome<RequestType>): ResultType

    @WorkerThread
    protected abstract fun saveCallResult(item: ResultType)

    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromLocal(): LiveData<ResultType>

    @MainThread
    protected abstract fun fetchFromRemote(): LiveData<Outcome<RequestType>>

    /** Called when the request is sent. */
    @MainThread
    protected open fun onFetchStarted() = Unit

    /** Called with each local value published as the result. */
    @MainThread
    protected open fun onResult(data: ResultType?) = Unit

    fun asLiveData(): LiveData<Outcome<ResultType>> {
        if (!started) start()
        return result
    }
}
