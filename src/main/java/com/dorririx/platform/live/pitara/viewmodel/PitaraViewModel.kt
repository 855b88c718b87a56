/*
 * Keeps the UI state for redeeming a pitara: redeemPitara launches a coroutine in viewModelScope
 * that sets redeemResult to Loading, asks the remote data source to redeem and fetch the next
 * pitara, then publishes Success or Error. isRedeeming reads the same LiveData, so it holds only
 * between those two updates. A separate elapsed value is stored and read back, with 0 as the
 * fallback.
 */
package com.dorririx.platform.live.pitara.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.pitara.presentation.data.PitaraRemoteDataSource
import com.dorririx.platform.live.pitara.presentation.model.CoinPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import wq.WalletComponentHolder

class PitaraViewModel : ViewModel() {

    /**
     * Resolved on first use, so the platform component must be set up before the first redeem
     * starts.
     */
    private val remoteDataSource: PitaraRemoteDataSource by lazy {
        PlatformComponentHolder.getPlatform().pitaraRemoteDataSource()
    }

    private val elapsed = MutableLiveData<Long>(0L)
    fun getElapsed() = elapsed.value ?: 0L

    fun setElapsed(value: Long) {
        elapsed.value = value
    }

    val redeemResult = MutableLiveData<NetworkResult<PitaraResponseData>>()
    val isRedeeming get() = redeemResult.value is NetworkResult.Loading

    fun redeemPitara(
        streamId: String?,
        channelId: String?,
        delayMs: Long?,
        pitaraId: String?,
        durationMs: Long?,
        pitaraTy: String?
    ): Job = viewModelScope.launch {
        // Set before the suspending call so isRedeeming turns true at once; a second call launched
        // meanwhile also sets Loading and runs on its own.
        redeemResult.value = NetworkResult.Loading()
        val data = remoteDataSource.redeemAndFetchNextPitara(streamId, channelId, delayMs, pitaraId, durationMs, pitaraTy)
        // A null result becomes an Error holding a NullPointerException, and the wallet balance is
        // left unchanged.
        if (data == null) {
            redeemResult.value = NetworkResult.Error(NullPointerException())
            return@launch
        }
        redeemResult.value = NetworkResult.Success(data)
        // Success is published first. Only coin redeems with a non-null total balance update the
        // wallet.
        data.pitaraRedeemData.let {
            if (it is CoinPitaraRedeemData) {
                it.totalCoinBalance?.let { coinBalance ->
                    WalletComponentHolder.walletStore.updateBalance(coinBalance)
                }
            }
        }
    }
}
