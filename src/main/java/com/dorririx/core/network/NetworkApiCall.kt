package com.dorririx.core.network

import androidx.lifecycle.LiveData
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.network.Outcome
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One request's answer as live data: the request runs when the first observer arrives, and its
 * body (Success) or its failure (Error) is published once.
 */
class NetworkApiCall(
    private val request: (NetworkUtils.NetworkCallback) -> Unit
) : LiveData<Outcome<String>>() {

    private val started = AtomicBoolean(false)

    override fun onActive() {
        if (!started.compareAndSet(false, true)) return
        postValue(Outcome.OutcomeLoading)
        request(object : NetworkUtils.NetworkCallback {
            override fun onSuccess(requestCode: Int, response: String?) {
                postValue(if (response != null) Outcome.Success(response) else Outcome.Error(NullPointerException("empty body")))
            }

            override fun onFailure(requestCode: Int, e: NetworkUtils.NetworkException) {
                postValue(Outcome.Error(e))
            }
        })
    }
}
