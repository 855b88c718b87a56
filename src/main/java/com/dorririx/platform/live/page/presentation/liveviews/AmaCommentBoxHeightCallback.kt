package com.dorririx.platform.live.page.presentation.liveviews

// Accepts the value and does nothing with it.
object AmaCommentBoxHeightCallback : (Boolean) -> Unit {
    /**
     * Keeps no state, so the one shared instance can serve any caller.
     */
    override fun invoke(it: Boolean) { }
}
