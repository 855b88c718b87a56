/*
 * Runs paywall purchases and coin-balance lookups on background coroutines and passes their
 * results to observers through four LiveData streams. doPaywallTransaction asks a use case from
 * the platform factory to process the stream and channel ids. When that succeeds and returns data,
 * it records the purchase and publishes the data; a failure goes to the transaction error stream
 * instead. fetchCoinBalance fetches the balance and delivers either the value or the error on the
 * main thread. Both use cases come lazily from PlatformComponentHolder, so the platform component
 * must be set up before either method first runs.
 */
package com.dorririx.platform.live.paywall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.domain.usecases.FetchCoinUseCase
import com.dorririx.platform.domain.usecases.PaywallUseCaseFactory
import com.dorririx.platform.live.paywall.data.PaywallTransactionData
import com.dorririx.platform.live.paywall.domain.PaywallUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaywallBottomSheetFragmentViewModel : ViewModel() {

    private val useCaseFactory: PaywallUseCaseFactory by lazy { PlatformComponentHolder.getPlatform().getPaywallUseCaseFactory() }
    private val paywallUseCase: PaywallUseCase by lazy { PlatformComponentHolder.getPlatform().getPaywallUseCase() }


    private val transactionData = MutableLiveData<PaywallTransactionData?>()
    fun getTransactionData(): LiveData<PaywallTransactionData?> {
        return transactionData
    }

    private val coinBalance = MutableLiveData<Long>()
    fun getCoinBalance(): LiveData<Long> {
        return coinBalance
    }

    private val coinBalanceError = MutableLiveData<Throwable>()
    fun getCoinBalanceError(): LiveData<Throwable> {
        return coinBalanceError
    }

    private val transactionError = MutableLiveData<Throwable>()
    fun getTransactionError(): LiveData<Throwable> {
        return transactionError
    }

    fun doPaywallTransaction(streamId: String?, channelId: String?) {
        // The method does nothing unless both ids are non-null, and no error is reported for a
        // missing id.
        if (channelId != null) {
            streamId?.let {
                viewModelScope.launch(Dispatchers.Default) {
                    val response = useCaseFactory.getPaywallData(it, channelId).execute()
                    // postValue is needed because this runs on Dispatchers.Default. A success
                    // whose data is null posts nothing and skips updatePurchase.
                    if (response.isFailure) {
                        transactionError.postValue(response.exceptionOrNull())
                    } else {
                        val data = response.getOrNull()?.data
                        if (data != null) {
                            paywallUseCase.updatePurchase(it)
                            transactionData.postValue(data)
                        }

                    }
                }
            }
        }
    }

    fun fetchCoinBalance() {
        viewModelScope.launch(Dispatchers.Default){
            val response = FetchCoinUseCase().getCoinBalance()
            // Switching to Main lets the results be assigned through value, so observers receive
            // them right away rather than on a later main-thread pass.
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    coinBalance.value = response.getOrNull()
                } else {
                    coinBalanceError.value = response.exceptionOrNull()
                }
            }
        }
    }
}
