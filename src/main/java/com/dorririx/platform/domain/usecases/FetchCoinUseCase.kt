package com.dorririx.platform.domain.usecases

import com.dorririx.platform.gifting.CoinBalanceRemoteSource
import wallet.WalletComponentHolder

class FetchCoinUseCase {
    /**
     * Never returns a failure Result. If the remote gives null, the stored balance is kept.
     */
    suspend fun getCoinBalance(): Result<Long?> {
        // Start from the stored balance; a remote value replaces it and is stored back
        var balance: Long? = WalletComponentHolder.getComponent().coinBalance()
        CoinBalanceRemoteSource.fetchBalance()?.let {
            balance = it
            WalletComponentHolder.getComponent().updateCoinBalance(it)
        }
        return Result.success(balance)
    }
}
