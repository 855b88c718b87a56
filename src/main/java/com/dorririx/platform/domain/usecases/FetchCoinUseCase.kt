package com.dorririx.platform.domain.usecases

import com.dorririx.platform.gifting.CoinBalanceRemoteSource
import wq.WalletComponentHolder

class FetchCoinUseCase {
    /**
     * Never returns a failure Result. If the remote gives null, the stored balance is kept.
     */
    suspend fun getCoinBalance(): Result<Long?> {
        // Start from the stored balance; a remote value replaces it and is stored back
        var balance: Long? = WalletComponentHolder.walletStore.balance
        CoinBalanceRemoteSource.fetchBalance()?.let {
            balance = it
            WalletComponentHolder.walletStore.updateBalance(it)
        }
        return Result.success(balance)
    }
}
