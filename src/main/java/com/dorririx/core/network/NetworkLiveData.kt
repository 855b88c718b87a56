package com.dorririx.core.network

import androidx.lifecycle.LiveData
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.network.NetworkUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The answer of one request as live data: the request runs when the first observer arrives, and
 * its body (Success) or its failure (Failure) is published once.
 */
class NetworkLiveData(
    private val request: (NetworkUtils.NetworkCallback) -> Unit
) : LiveData<NetworkResult<String?>>() {

    private val started = AtomicBoolean(false)

    override fun onActive() {
        if (!started.compareAndSet(false, true)) return
        request(object : NetworkUtils.NetworkCallback {
            override fun onSuccess(requestCode: Int, response: String?) {
                postValue(NetworkResult.Success(response))
            }

            override fun onFailure(requestCode: Int, e: NetworkUtils.NetworkException) {
                postValue(NetworkResult.Failure(e))
            }
        })
    }
}
