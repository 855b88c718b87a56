/*
 * Per-id record of an Int frequency and a Long timestamp.
 */
package com.dorririx.platform.live.page.presentation.liveviews.header.data.models

import androidx.annotation.Keep

@Keep
data class ProfileFollowNudgeAnimWatchHistory(
    val id: String,
    val frequency: Int,
    val timeStamp: Long
)
