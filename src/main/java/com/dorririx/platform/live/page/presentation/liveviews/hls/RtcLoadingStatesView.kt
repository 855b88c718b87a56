/*
 * Shows or hides a full-screen loading overlay for a host stream, based on the states passed to
 * onHostStreamLoadingState. Each call cancels the pending job, then launches a new one on
 * coroutineScope. A DelayPolicy is shown after its delayMillis, and a BaseHostStreamState is
 * hidden after 50 ms. coroutineScope must be set before states arrive; while it is null, no job is
 * launched and visibility never changes. resetHostStreamState and cancelLoadingJob set the inner
 * stateView straight to its success or loading outcome.
 */
package com.dorririx.platform.live.page.presentation.liveviews.hls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.live.ui.LoadingViewImageUrls
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.network.Outcome
import com.dorririx.dorririx_core_live.datalayer.agora.events.DelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.BaseHostStreamState
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamActiveState
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import xi.RtcLoadingStatesBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RtcLoadingStatesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr), HostStreamView {


    override var coroutineScope: CoroutineScope? = null
    /**
     * Only the latest delayed show or hide may run; each new state cancels the previous job, so a
     * stale delay cannot override it.
     */
    private var loadingJob: Job? = null

    private val binding: RtcLoadingStatesBinding = RtcLoadingStatesBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
    }

    override fun showHostStream(hostStreamState: DelayPolicy) {
        this.show()

        binding.stateView.setStateUi(
            Outcome.SuccessAndLoading(
                data = hostStreamState
            )
        )
    }

    override fun hideHostStream(hostStreamState: BaseHostStreamState) {
        this.hide()
    }

    fun applyUiState(config: LoadingViewImageUrls) {
       binding.stateView.setLoadingViewImageUrls(config)
    }


    fun onHostStreamLoadingState(state: HostStreamState) {
        loadingJob?.cancel()
        // DelayPolicy is tested first, so a state of both types is shown, not hidden; a state of
        // neither type only cancels the pending job.
        if (state is DelayPolicy) {
            loadingJob = coroutineScope?.launch {
                delay(state.delayMillis)
                showHostStream(state)
            }
        } else if (state is BaseHostStreamState) {
            loadingJob = coroutineScope?.launch {
                delay(50)
                hideHostStream(state)
            }
        }
    }

    /**
     * Marks stateView as successful, then schedules HostStreamActiveState through the same
     * cancellable path.
     */
    fun resetHostStreamState() {
        hideLoading()
        onHostStreamLoadingState(HostStreamActiveState)
    }

    /**
     * Puts stateView back into loading and drops any pending show or hide, leaving the current
     * visibility as it is.
     */
    fun cancelLoadingJob() {
        showLoading()
        loadingJob?.cancel()
    }

    private fun hideLoading() {
        binding.stateView.setStateUi(Outcome.Success(Unit))
    }

    private fun showLoading() {
        binding.stateView.setStateUi(Outcome.OutcomeLoading)
    }
}
