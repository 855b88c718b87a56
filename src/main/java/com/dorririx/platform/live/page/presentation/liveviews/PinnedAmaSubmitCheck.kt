/*
 * Wraps LiveStreamContentView.canSubmitPinnedAmaMessage as a no-argument Boolean function for
 * callers expecting a lambda.
 */
package com.dorririx.platform.live.page.presentation.liveviews

private class PinnedAmaSubmitCheck(
    private val liveStreamContentView: LiveStreamContentView
) : () -> Boolean {

    override fun invoke(): Boolean {
        return liveStreamContentView.canSubmitPinnedAmaMessage()
    }

}
