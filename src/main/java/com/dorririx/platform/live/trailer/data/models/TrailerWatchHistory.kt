/*
 * Watch-history record: an id, its frequency count and a timestamp.
 */
package com.dorririx.platform.live.trailer.data.models

import androidx.annotation.Keep

@Keep
data class TrailerWatchHistory(
    val id: String,
    val frequency: Int,
    val timeStamp: Long
)
