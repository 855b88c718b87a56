/*
 * Holds an id, an Int frequency and a timestamp; @Keep protects it from shrinking.
 */
package com.dorririx.platform.live.paywall.data

import androidx.annotation.Keep

@Keep
data class PaywallTransactionHistory(
    val id: String,
    val frequency: Int,
    val timeStamp: Long,
)
