package com.dorririx.platform.gifting

import com.google.gson.annotations.SerializedName

/**
 * The gratification server's answer to the balance request (CoinBalanceRemoteSource): the user's
 * coin amount under "balance"; either may be missing.
 */
data class BalanceResponse(
    @SerializedName("balance") val balance: Balance? = null
) {
    data class Balance(
        @SerializedName("amount") val amount: Long? = null
    )
}
