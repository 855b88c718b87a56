package com.dorririx.platform.live.page.presentation.liveviews.hls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.baseui.StreamConfig
import com.dorririx.common.extentions.hideView
import com.dorririx.common.extentions.showView
import com.dorririx.common.network.UiState
import com.dorririx.dorririx_core_live.datalayer.agora.events.FilterChipView
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamClosed
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamReset
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import xi.RtcLoadingStatesBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Delayed updates run only while coroutineScope is set; with it null, show and hide requests are
 * silently dropped.
 */
class RtcLoadingStatesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr), HostStreamView {


    override var coroutineScope: CoroutineScope? = null
    private var loadingJob: Job? = null

    private val binding: RtcLoadingStatesBinding = RtcLoadingStatesBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
    }

    override fun showHostStream(hostStreamState: FilterChipView) {
        this.showView()

        binding.stateView.setStateUi(
            UiState.Success(
                data = hostStreamState
            )
        )
    }

    override fun hideHostStream(hostStreamState: HostStreamClosed) {
        this.hideView()
    }

    fun applyUiState(config: StreamConfig) {
       binding.stateView.bindConfig(config)
    }


    fun onHostStreamLoadingState(state: HostStreamState) {
        // Only the latest state wins: a pending delayed show or hide is cancelled, so a stale one
        // cannot fire after a newer state.
        loadingJob?.cancel()
        if (state is FilterChipView) {
            loadingJob = coroutineScope?.launch {
                delay(state.durationMillis())
                showHostStream(state)
            }
        } else if (state is HostStreamClosed) {
            loadingJob = coroutineScope?.launch {
                // Hiding waits a fixed 50 ms, so a FilterChipView arriving within that window
                // cancels the hide.
                delay(50)
                hideHostStream(state)
            }
        }
    }

    fun resetHostStreamState() {
        hideLoading()
        // Routed through onHostStreamLoadingState so any pending delayed show or hide is cancelled
        // too.
        onHostStreamLoadingState(HostStreamReset)
    }

    fun cancelLoadingJob() {
        showLoading()
        loadingJob?.cancel()
    }
}
