/*
 * Wraps a LiveStoryView and forwards that interface to it by delegation, adding trailer lifecycle
 * signals. Closed, dismissed and started states are pushed into the controller's chat flow, and
 * starting also counts a view in watch history. Eligibility gates on the data, the feature flag
 * and the history-based limit.
 */
package com.dorririx.platform.live.context_trailer.views

import com.dorririx.platform.live.trailer.data.TrailerWatchHistoryUseCase
import com.dorririx.platform.live.trailer.data.models.TrailerData
import app.gating.LiveFeatureGates
import featureutils.FeatureUtils
import storyview.LiveStoryView
import trailer.TrailerState

class LiveContextTrailerDataBinding(private val liveStoryView: LiveStoryView, private val trailerWatchHistoryUseCase: TrailerWatchHistoryUseCase,
                                     private val liveFeatReg: LiveFeatureGates
) : LiveStoryView by liveStoryView {

    fun notifyTrailerClosed() {
        // If the controller or its flow is null, nothing is emitted, and the Boolean from tryEmit
        // is ignored.
        liveStoryView.liveStoryController?.getChatFlow()?.tryEmit(TrailerState.Closed())
    }

    fun notifyTrailerDismissed() {
        liveStoryView.liveStoryController?.getChatFlow()?.tryEmit(TrailerState.Dismissed())
    }

    suspend fun onTrailerStart(streamId: String?) {
        // The watch count is stored before Started is emitted, so later eligibility checks already
        // see this view.
        trailerWatchHistoryUseCase.incrementWatchCount(streamId)
        liveStoryView.liveStoryController?.getChatFlow()?.tryEmit(TrailerState.Started())
    }

    suspend fun isTrailerEligible(trailerData: TrailerData?, isFeatureEnabled: Boolean): Boolean {
        // Returns false at the first missing piece; for example, a null streamId returns false
        // without querying watch history.
        trailerData ?: return false
        val streamId = trailerData.streamId ?: return false
        trailerData.data?.videoDataModel ?: return false
        if (!isFeatureEnabled) return false
        return trailerWatchHistoryUseCase.canShowTrailer(streamId, FeatureUtils.contextTrailerConfig(liveFeatReg))
    }

}
