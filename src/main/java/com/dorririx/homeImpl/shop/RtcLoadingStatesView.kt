/*
 * Shows or hides a loading overlay as host stream states arrive. updateState cancels the previous
 * job and, for loading or failure states, launches a delayed coroutine in the supplied scope that
 * applies the matching UI. showLoading and hideLoading wrap it with UI preparation and reset.
 */
package com.dorririx.homeImpl.shop

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.baseui.LoadingImageData
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.common.network.NetworkResult
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamFailure
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamLoading
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import com.dorririx.dorririx_core_live.datalayer.agora.events.LoadingState
import databinding.RtcLoadingStatesViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RtcLoadingStatesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), LoadingUiController {

    /**
     * While null, launch is skipped, loadingJob becomes null and no delayed UI update happens.
     */
    override var coroutineScope: CoroutineScope? = null

    private var binding: RtcLoadingStatesViewBinding =
        RtcLoadingStatesViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var loadingJob: Job? = null

    fun setLoadingData(loadingViewImageUrl: LoadingImageData?) {
        binding.loadingView.bindLoadingImage(loadingViewImageUrl)
    }

    fun updateState(state: HostStreamState?) {
        // Only the latest state reaches the UI: loading followed quickly by failure leaves only
        // the failure update pending.
        loadingJob?.cancel()
        when (state) {
            is HostStreamLoading -> {
                loadingJob = coroutineScope?.launch {
                    // The state carries its own delay; with a delayMillis of 500, the overlay
                    // appears about half a second later unless a newer state cancels it.
                    delay(state.delayMillis)
                    onHostStreamLoading(state)
                }
            }
            is HostStreamFailure -> {
                loadingJob = coroutineScope?.launch {
                    // Short pause before the failure UI is applied
                    delay(50)
                    onHostStreamFailure(state)
                }
            }
            else -> {
                // No-op
            }
        }
    }

    fun showLoading() {
        prepareLoadingUi()
        updateState(LoadingState)
    }

    fun hideLoading() {
        resetLoadingUi()
        loadingJob?.cancel()
    }

    override fun onHostStreamFailure(hostStreamState: HostStreamFailure) {
        // A failure hides the whole view.
        gone()
    }

    override fun onHostStreamLoading(hostStreamState: HostStreamLoading) {
        visible()
        binding.loadingView.setStateUi(NetworkResult.Error(hostStreamState))
    }
}
