/*
 * Pairs a streamer id with a like count; @Keep keeps it from being stripped or renamed.
 */
package com.dorririx.platform.live.replay.data.model

import androidx.annotation.Keep

@Keep
data class ReplayLikeModel(
    val streamerId: String,
    val likeCount: Int
)
