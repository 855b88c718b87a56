/*
 * Holds an id, time left and a timestamp; @Keep protects it from shrinking.
 */
package com.dorririx.platform.live.paywall.data

import androidx.annotation.Keep

@Keep
data class PaywallFreeWatchTimeHistory(
    val id: String,
    val timeLeft: Long,
    val timeStamp: Long,
)
