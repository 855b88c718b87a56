package com.dorririx.platform.live.pitara.presentation.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.network.NetworkResult
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import com.dorririx.platform.live.pitara.viewmodel.PitaraViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A pitara request's card over the live page: it counts down the model's remaining time on
 * [pitaraTimerView], then lets the viewer open it, which redeems it with the live server and
 * shows what was won.
 */
abstract class AbstractPitaraFragment : BaseFragment() {

    var requestModel: PitaraRequestModel? = null

    protected var pitaraViewModel: PitaraViewModel? = null

    /** The live page's shared view model (the page is this card's parent). */
    protected val liveHost: LiveSharedViewModel by viewModels({ requireParentFragment() })

    abstract val pitaraTimerView: TextView

    private var timerJob: Job? = null

    abstract fun showLoadingState()

    abstract fun showErrorState()

    abstract fun showRedeemedState(data: PitaraResponseData)

    abstract fun processPitaraActiveState()

    abstract fun processPitaraCompleteState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pitaraViewModel = ViewModelProvider(this)[PitaraViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pitaraViewModel?.redeemResult?.observe(viewLifecycleOwner) {
            when (it) {
                is NetworkResult.Loading -> showLoadingState()
                is NetworkResult.Success -> showRedeemedState(it.data)
                is NetworkResult.Error -> showErrorState()
                else -> Unit
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A redeemed pitara keeps its result; any other one counts down what is left.
        if (pitaraViewModel?.redeemResult?.value == null) startPitaraTimer()
    }

    private fun startPitaraTimer() {
        val model = requestModel ?: return
        timerJob?.cancel()
        if (model.remainingTimerDuration <= 0L) {
            pitaraViewModel?.setElapsed(0L)
            processPitaraCompleteState()
            return
        }
        processPitaraActiveState()
        timerJob = viewLifecycleOwner.lifecycleScope.launch {
            while (model.remainingTimerDuration > 0L) {
                pitaraViewModel?.setElapsed(model.remainingTimerDuration)
                val seconds = (model.remainingTimerDuration + 999) / 1000
                pitaraTimerView.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
                delay(TICK_MS)
                model.remainingTimerDuration = (model.remainingTimerDuration - TICK_MS).coerceAtLeast(0L)
            }
            pitaraViewModel?.setElapsed(0L)
            processPitaraCompleteState()
        }
    }

    fun stopPitaraTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    /** Opens the pitara: the live server redeems it for this stream. */
    fun requestRedeem() {
        val model = requestModel ?: return
        pitaraViewModel?.redeemPitara(model.streamId, model.channelId, model.delayMs, model.pid, model.durationMs, model.pitara?.ty)
    }

    private companion object {
        const val TICK_MS = 1000L
    }
}
