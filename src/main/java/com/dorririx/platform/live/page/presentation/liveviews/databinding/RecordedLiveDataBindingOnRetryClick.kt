/*
 * Retry handling simply re-runs the recorded live restart flow.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

internal suspend fun RecordedLiveDataBinding.onRetryClick(){
    reStartLiveFlow()
}
