/*
 * Holds the coin balance for observers as LiveData and passes Q&A answers to the repository; both
 * methods suspend, so callers need a coroutine.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class LiveUserInteractionViewModel : ViewModel() {
    private val repository by lazy { LiveUserInteractionRepository() }
    val coinBalance = MutableLiveData<CoinBalanceModel>()
    /**
     * A null model does nothing. postValue allows calls off the main thread, and a null result is
     * posted too.
     */
    suspend fun fetchCoinBalance(streamIdModel: StreamIdModel?) {
        streamIdModel?.let { model ->
            val response = repository.getCoinBalance(model)
            coinBalance.postValue(response)
        }
    }

    suspend fun answerQnA(rtmSrc: Int?, trxId: String): Boolean {
        // A source of 2 returns true with no network call; null or other values go to the
        // repository.
        return if (rtmSrc == 2)
            true
        else
            repository.answerQnA(trxId)
    }
}
