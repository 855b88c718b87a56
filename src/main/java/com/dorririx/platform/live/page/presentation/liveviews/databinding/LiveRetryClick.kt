package com.dorririx.platform.live.page.presentation.liveviews.databinding

/**
 * Retry action: restarts the live flow.
 */
internal class LiveRetryClick(private val binding: LiveStoryContentDataBinding) {
    /**
     * Suspends until restartLiveFlow returns.
     */
    suspend operator fun invoke() = binding.restartLiveFlow()
}
