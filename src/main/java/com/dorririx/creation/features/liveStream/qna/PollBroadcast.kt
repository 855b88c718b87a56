package com.dorririx.creation.features.liveStream.qna

/**
 * A poll's running results as the live sheet broadcasts them: each option with its response
 * count, and the seconds left on the poll's timer.
 */
data class PollBroadcast(
    val id: String,
    val question: String,
    val options: Map<String, Int>,
    val time: Int
)
