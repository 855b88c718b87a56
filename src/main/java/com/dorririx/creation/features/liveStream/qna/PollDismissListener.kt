package com.dorririx.creation.features.liveStream.qna

/**
 * The live poll sheet's events, heard by the stream host screen.
 */
interface PollDismissListener {
    /** A poll was posted; its cancel window is running. */
    fun onPollPosted(pollEntity: PollEntity)

    /** The cancel window passed: the poll goes out to the audience. */
    fun onPollStarted(pollEntity: PollEntity)

    /** The latest results, also when the poll closes (closed) or ends for good (isFinished). */
    fun onPollBroadcast(pollBroadcast: PollBroadcast, closed: Boolean, isFinished: Boolean)

    /** The sheet went away, with the poll that was selected, if any. */
    fun onPollDismissed(pollEntity: PollEntity?)
}
