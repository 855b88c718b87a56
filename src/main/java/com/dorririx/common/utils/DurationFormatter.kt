/*
 * Formats milliseconds as a two-digit seconds field and tests whether a start time plus a duration
 * in seconds has passed.
 */
package com.dorririx.common.utils

import java.util.concurrent.TimeUnit

object DurationFormatter {

    fun Long.formatSeconds(totalDuration: Long? = null): String {
        // For example, 125000 ms is 125 s, and 125 % 60 gives "05".
        return String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(this) % (totalDuration ?: 60L))
    }

    fun isExpired(startTime: Long, duration: Int): Boolean {
        val totalDurationInMillis = duration * 1000
        val expiryTime = startTime + totalDurationInMillis
        val currentTime = System.currentTimeMillis()

        // Uses a strict comparison, so the exact expiry millisecond is not yet expired.
        return expiryTime < currentTime
    }

}
