/*
 * Stores a streamer's replay like count with stream type and timestamp; @Keep stops shrinkers
 * removing it.
 */
package com.dorririx.platform.live.replay.data.model

import androidx.annotation.Keep

@Keep
data class ReplayLikeDaoModel(
    val streamerId: String,
    val likeCount: Int,
    val streamType: String,
    val timeStamp: Long
)
