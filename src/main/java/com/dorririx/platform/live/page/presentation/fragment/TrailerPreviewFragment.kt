/*
 * Shows a countdown preview for an upcoming live stream and turns the viewer's taps into reminder
 * or navigation actions. Trailer data and the product-tile config come from the arguments, which
 * are read in onCreate. onViewCreated then builds a TrailerPreviewDataSource and a
 * TrailerPreviewUiHandler, and the handler reports clicks back to this fragment as its listener.
 * Reminder work goes to the data source in coroutines tied to the view lifecycle. Navigation
 * requests are posted as LiveStoryListener events to a LiveSharedViewModel shared with the parent
 * fragment. setupTimer starts a once-per-second countdown that switches to a live-now state when
 * the finish time passes.
 */
package com.dorririx.platform.live.page.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.R
import com.dorririx.platform.base.extentions.toNonNullLong
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewNavigationType
import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewProductTilesConfig
import com.dorririx.platform.live.page.data.datasource.TrailerPreviewActionListener
import com.dorririx.platform.live.page.data.datasource.TrailerPreviewDataSource
import com.dorririx.platform.live.page.presentation.liveviews.TrailerPreviewListener
import com.dorririx.platform.live.page.presentation.liveviews.TrailerPreviewTimeTextState
import com.dorririx.platform.live.page.presentation.liveviews.TrailerPreviewUiHandler
import com.dorririx.platform.live.trailer.data.models.TrailerData
import com.dorririx.platform.utility.LiveReminderDaoHelper
import databinding.LiveTrailerBinding
import fragmentext.fragmentManagerOrNull
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.LiveStoryListener
import wq.WalletComponentHolder

public class TrailerPreviewFragment : BaseFragment(), TrailerPreviewListener,
    TrailerPreviewActionListener {
    private lateinit var binding: LiveTrailerBinding
    private var uiHandler: TrailerPreviewUiHandler? = null
    private var trailerData: TrailerData? = null
    private var dataSource: TrailerPreviewDataSource? = null
    private var productTilesConfig: TrailerPreviewProductTilesConfig? = null
    private var timerJob: Job? = null

    /**
     * Scoped to the parent fragment, so this fragment and its parent share one instance;
     * requireParentFragment throws if the fragment has no parent.
     */
    private val sharedViewModel: LiveSharedViewModel by viewModels(
        ownerProducer = { this.requireParentFragment() }
    )

    /**
     * Built when the fragment object is constructed, before onCreate, from the wallet store's
     * remind-me DAO and the application context holder.
     */
    private val reminderDaoHelper = LiveReminderDaoHelper(
        WalletComponentHolder.walletStore.remindMeDao(AppContextHolder.context)
    )



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields stay null, and each later use skips its work through safe
        // calls.
        arguments?.let {
            trailerData = it.getParcelable(TRAILER_DATA_KEY)
            productTilesConfig = it.getParcelable(PRODUCT_CONFIG_DATA_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LiveTrailerBinding.inflate(layoutInflater, container, false)
        // componentFlow must already be set here, because the !! throws a NullPointerException
        // when it is null.
        binding.videoPlayerView.dataBinding = PlatformComponentHolder.componentFlow!!.invoke().dataBinding()
        binding.videoPlayerView.initView()
        return binding.root
    }

    /**
     * uiHandler is null until onViewCreated, so these lifecycle calls do nothing before the view
     * exists.
     */
    override fun onPause() {
        super.onPause()
        uiHandler?.pause()
    }

    override fun onResume() {
        super.onResume()
        uiHandler?.play()
    }

    override fun getStatusBarViewId(): Int {
        return R.id.status_bar_view
    }

    override fun setupTimer() {
        // Starts a countdown only when the trailer has a timestamp; cancelling the previous job
        // keeps repeated calls from running two countdowns at once.
        trailerData?.timeStamp?.let {
            val finishTime = toNonNullLong(trailerData?.timeStamp)
            timerJob?.cancel()
            // The job belongs to the view lifecycle, so it is cancelled in onDestroyView; calling
            // this before the view exists makes viewLifecycleOwner throw.
            timerJob = this.viewLifecycleOwner.lifecycleScope.launch {
                updateRemainingTime(finishTime)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.videoPlayerView.dataBinding = PlatformComponentHolder.componentFlow!!.invoke().dataBinding()
        binding.videoPlayerView.initView()

        // The data source exists only when trailer data is present; otherwise the reminder calls
        // below reach a null dataSource and do nothing.
        trailerData?.let {
            dataSource = TrailerPreviewDataSource(this, reminderDaoHelper)
        }

        uiHandler = TrailerPreviewUiHandler(requireContext(), binding, trailerData, this).apply {
            attachListeners()
            bind(trailerData)
        }

        // Loads the saved reminder state in a coroutine that ends with the view.
        handleReminder(trailerData)

    }

    private fun handleReminder(data: TrailerData?) {
        data?.let {
            viewLifecycleOwner.lifecycleScope.launch {
                dataSource?.handleReminderState(it)
            }
        }
    }

    override fun hideUi() {
        uiHandler?.markReminderSet()
    }

    override fun closeParentFragment() {
        val parentFragment = parentFragment
        // If there is no parent or no fragment manager, the safe calls make this a no-op.
        parentFragment?.fragmentManagerOrNull()?.popBackStack()
    }

    override fun onRemindClicked() {
        // The UI is marked as reminded at once; a REMINDER event is posted only when the config
        // has a userId, otherwise only the UI changes.
        uiHandler?.markReminderSet()
        productTilesConfig?.userId?.let {
            sharedViewModel.postNavData(
                LiveStoryListener(
                    navigateTo = TrailerPreviewNavigationType.REMINDER,
                    userId = it
                )
            )
        }

    }

    override fun onProfileClicked() {
        productTilesConfig?.userId?.let {
            sharedViewModel.postNavData(
                LiveStoryListener(
                    navigateTo = TrailerPreviewNavigationType.PROFILE,
                    userId = it
                )
            )
        }

    }

    override fun onSetReminderClicked() {
        trailerData?.let {
            viewLifecycleOwner.lifecycleScope.launch {
                dataSource?.onSetReminderClicked(it)
            }
        }
    }

    /**
     * Unlike the other user-based events, FOLLOW also carries the profile name, which may be null.
     */
    override fun onFollowClicked() {
        productTilesConfig?.userId?.let {
            sharedViewModel.postNavData(
                LiveStoryListener(
                    navigateTo = TrailerPreviewNavigationType.FOLLOW,
                    userId = it,
                    profileName = trailerData?.profileName
                )
            )
        }
    }

    override fun onLiveNowClicked() {
        // Posted even without trailer data, in which case the stream and channel ids are null.
        sharedViewModel.postNavData(
            LiveStoryListener(
                navigateTo = TrailerPreviewNavigationType.LIVE_NOW,
                liveStreamId = trailerData?.streamId,
                liveChannelUserId = trailerData?.channelId
            )
        )
    }

    private fun showLiveNowIfFinished(timeRemaining: Long) {
        // Zero counts as finished, so the live-now state appears exactly at the finish time.
        if (timeRemaining <= 0) {
            uiHandler?.showTimeState(TrailerPreviewTimeTextState.LIVE_NOW)
        }
    }

    // Counts down once per second until the finish time is reached
    private suspend fun updateRemainingTime(finishTime: Long) {
        withContext(Dispatchers.Main) {
            var timeRemaining = finishTime - System.currentTimeMillis()
            showLiveNowIfFinished(timeRemaining)
            // If the finish time has already passed, the LIVE_NOW state is shown once above and
            // the loop never runs. At exactly 0 ms the loop still runs one pass.
            while (timeRemaining >= 0) {
                timeRemaining = finishTime - System.currentTimeMillis()
                // Example: 125000 ms gives 125000/60000 = 2 minutes and 125 % 60 = 5 seconds,
                // shown as "02" and "05". Hours are dropped, so 3725000 ms also shows 02:05.
                val minutes: Long = (timeRemaining / (1000 * 60) % 60)
                val seconds: Long = (timeRemaining / 1000 % 60)
                val twoDigitFormat = DecimalFormat("00")
                val formattedMinute = twoDigitFormat.format(minutes)
                val formattedSecond = twoDigitFormat.format(seconds)
                // In the last pass the remaining time may be slightly negative, such as -300 ms.
                // Integer division truncates toward zero, so this shows 00:00, and the check below
                // then switches the state to LIVE_NOW.
                uiHandler?.showTimeState(
                    TrailerPreviewTimeTextState.WITHIN_SIXTY_MIN,
                    getString(R.string.live_in_dynamic_text, formattedMinute, formattedSecond)
                )

                showLiveNowIfFinished(timeRemaining)

                // delay is a cancellable suspension point, so cancelling timerJob stops the loop
                // here.
                delay(1000)
            }
        }
    }


    companion object {
        private const val TRAILER_DATA_KEY = "TRAILER_DATA_KEY"
        private const val PRODUCT_CONFIG_DATA_KEY = "PRODUCT_CONFIG_DATA_KEY"

        /**
         * This is the only shown way to fill the argument bundle, and both values are required to
         * be non-null.
         */
        fun newInstance(
            trailerData: TrailerData,
            trailerPreviewProductTilesConfig: TrailerPreviewProductTilesConfig
        ) =
            TrailerPreviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(TRAILER_DATA_KEY, trailerData)
                    putParcelable(PRODUCT_CONFIG_DATA_KEY, trailerPreviewProductTilesConfig)
                }
            }
    }
}
