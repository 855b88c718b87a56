/*
 * Shows a short-lived card built from a PrePitaraModel, with its title, its max discount and an
 * mm:ss countdown that starts when the view is set up. The model travels in the arguments Bundle,
 * is read in onCreate and drawn in onViewCreated, which also starts a five-second auto-close. The
 * countdown and the auto-close run on the view lifecycle scope, so both stop when the view is
 * destroyed. A back press cancels the auto-close and publishes the model to the parent's
 * LiveSharedViewModel.
 */
package com.dorririx.platform.live.pitara.presentation.fragments

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.extentions.orZero
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.pitara.presentation.model.PrePitaraModel
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DecimalFormat
import resource.ResourceProvider
import com.dorririx.libBaseUi.BaseFragment
import zq.PrePitaraBinding

class PrePitaraFragment : BaseFragment() {
    companion object {
        fun createInstance(model : PrePitaraModel): PrePitaraFragment {
            val fragment = PrePitaraFragment()
            val args = Bundle().apply {
                // The key "model" must match the one onCreate reads, or model stays null and the
                // texts stay empty.
                putParcelable("model", model)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding : PrePitaraBinding
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    private var timerJob: Job? = null
    private var selfDismissJob: Job? = null
    /**
     * Scoped to the parent fragment, so the value set in removeLiveObserver reaches the parent and
     * any other fragment sharing that ViewModel.
     */
    private val liveSharedViewModel: LiveSharedViewModel by viewModels({requireParentFragment()})
    private var model : PrePitaraModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = arguments?.getParcelable("model")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PrePitaraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupSelfDismiss()
    }

    override fun onBackPressed(): Boolean {
        removeLiveObserver()
        return super.onBackPressed()
    }

    private fun setupTimer() {
        val model = model ?: return
        // Without a duration no countdown runs, and timerText keeps its layout text.
        val durationMs = model.durationMs ?: return
        // The end time is fixed once, so with durationMs 90000 the countdown reaches zero 90 s
        // after setup, however late the ticks run.
        val finishTime = System.currentTimeMillis() + durationMs.orZero()
        // Cancelling first keeps a single loop writing timerText.
        timerJob?.cancel()
        timerJob = viewLifecycleOwner.lifecycleScope.launch {
            updateRemainingTime(finishTime)
        }
    }

    private fun setupSelfDismiss() {
        selfDismissJob?.cancel()
        selfDismissJob = viewLifecycleOwner.lifecycleScope.launch {
            // Closes 5000 ms after the view is created, even while the countdown still runs.
            delay(5000)
            closeFragment()
        }
    }

    private fun removeLiveObserver() {
        selfDismissJob?.cancel()
        // Publishes only while attached, and it publishes the model even when that model is null.
        if (isAdded) {
            liveSharedViewModel.prePitaraFlow.value = model
        }
    }

    private fun setupViews() {
        val borderDrawable = GradientDrawable().apply {
            cornerRadius = DimensionUtils.dpToPx(10).toFloat()
            setColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_80))
        }
        binding.backgroundView.background = borderDrawable
        
        // Set title text
        binding.titleText.text = model?.title
        
        // Set discount text
        binding.discountText.text = model?.maxDiscount
        
        // Set timer
        setupTimer()
        
        // Set close button click listener
        binding.closeButton.setOnClickListener {
            closeFragment()
        }
    }

    private suspend fun updateRemainingTime(finish : Long) {
        withContext(Dispatchers.Main) {
            var remainingTime = finish - System.currentTimeMillis()
            while (remainingTime >= 0) {
                // Recomputed from the clock on each tick so that delay overrun does not build up.
                // For example, 125000 ms gives 2 minutes and 5 seconds, shown as "02:05". Minutes
                // wrap at 60, so 3725000 ms also shows "02:05".
                remainingTime = finish - System.currentTimeMillis()
                val minutes = (remainingTime / (1000 * 60)) % 60
                val seconds = (remainingTime / 1000) % 60
                
                // Format the time with leading zeros
                val formatter = DecimalFormat("00")
                val timeText = "${formatter.format(minutes)}:${formatter.format(seconds)}"
                
                binding.timerText.text = timeText
                // The loop exits on the check after remaining time first drops below zero.
                delay(1000)
            }
        }
    }
}
