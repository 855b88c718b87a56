/*
 * A layout shown while a host's stream loads, updated from host stream events through a UI state
 * holder. setLoadingImage and onHostStreamState need uiState to be initialized first, or Kotlin
 * throws for the lateinit. release cancels the holder's scope and then scopeJob.
 */
package com.dorririx.homeImpl.shop

import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.common.network.Outcome
import com.dorririx.core.live.ui.LoadingViewImageUrls
import com.dorririx.dorririx_core_live.datalayer.agora.events.BaseHostStreamState
import com.dorririx.dorririx_core_live.datalayer.agora.events.DelayPolicy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import state.UiStateHolder

class LiveLoadingView protected constructor() : ConstraintLayout(null!!), CoroutineScopeHolder {
    private lateinit var uiState: UiStateHolder<BaseHostStreamState, LiveLoadingView>
    override var coroutineScope: CoroutineScope? = null

    private var scopeJob: Job? = null

    fun setLoadingImage(loadingViewImageUrl: LoadingViewImageUrls?) {
        uiState.stateHolder.setLoadingImage(loadingViewImageUrl)
    }

    fun release() {
        cancel()
        scopeJob?.cancel()
    }

    /**
     * Any host stream event hides the view; the event's content is not checked.
     */
    fun onHostStreamEvent(hostStreamState: BaseHostStreamState) {
        gone()
    }

    fun onHostStreamState(hostStreamState: DelayPolicy) {
        visible()
        uiState.stateHolder.setStateUi(Outcome.SuccessAndLoading(hostStreamState))
    }

}
