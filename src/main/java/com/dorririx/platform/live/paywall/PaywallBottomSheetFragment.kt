/*
 * Shows a bottom sheet that lets a live-stream viewer collect free coins to get past a paywall. On
 * view creation it prepares the collect button, subscribes to four LiveData streams from its own
 * view model, and then asks for the coin balance. A balance result shows the insufficient-coins
 * layout with the formatted balance, while either error swaps in a retry layout that fetches the
 * balance again. Tapping collect shows loading, disables the button and starts a transaction for
 * the config's stream and channel; a non-null result dismisses the sheet, logs it and emits the
 * formatted coin total to the shared view model owned by the parent fragment.
 */
package com.dorririx.platform.live.paywall

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import common.util.setVisible
import com.dorririx.platform.base.extentions.setSafeOnClickListener
import com.dorririx.platform.base.extentions.toNonNullLong
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.paywall.data.PaywallConfigModel
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.platform.live.paywall.data.PaywallTransactionData
import com.dorririx.platform.live.paywall.domain.PaywallUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resource.ResourceProvider
import zq.PaywallBottomSheetBinding

class PaywallBottomSheetFragment : BottomSheetDialogFragment() {

    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    private lateinit var paywallConfigModel: PaywallConfigModel
    private val paywallUseCase: PaywallUseCase by lazy { PlatformComponentHolder.getPlatform().getPaywallUseCase() }
    private lateinit var binding: PaywallBottomSheetBinding

    private val paywallViewModel: PaywallBottomSheetFragmentViewModel by viewModels()

    /**
     * Scoped to the parent fragment so the emitted pitara config reaches code outside this sheet;
     * requireParentFragment throws if the sheet is not hosted as a child of a fragment.
     */
    val liveSharedViewModel: LiveSharedViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    companion object {
        // The config travels in the arguments bundle under "paywall_config", the same key onCreate
        // reads back.
        fun newInstance(configModel: PaywallConfigModel) = PaywallBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putParcelable("paywall_config", configModel)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the key is absent; if arguments is null the lateinit stays unset,
            // and the click handler and loggers would then throw when they read it.
            paywallConfigModel = it.getParcelable(
                "paywall_config"
            )!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PaywallBottomSheetBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // initViews runs first so the loading state and click handler exist before observers
        // deliver results, and the fetch comes last once all four observers are registered.
        initViews()
        observeData()
        fetchCoinBalance()
    }

    private fun observeData() {
        paywallViewModel.getCoinBalance().observe(viewLifecycleOwner, {
            updateCoinBalanceUi(it)
        })

        paywallViewModel.getTransactionData().observe(viewLifecycleOwner, {
            // A null transaction value is ignored, so only a real result dismisses the sheet.
            if (it != null) {
                updateCoinTransactionDataUi(it)
            }
        })

        paywallViewModel.getCoinBalanceError().observe(viewLifecycleOwner, {
            updateCoinBalanceErrorUi(it)
        })

        paywallViewModel.getTransactionError().observe(viewLifecycleOwner, {
            updateTransactionDataErrorUi(it)
        })
    }

    private fun initViews() {
        setLoading(false)
        binding.apply {
            layoutCollectFreeCoin.background = createGradientDrawable(
                cornerRadius = DimensionUtils.dpToPx(8, requireContext()).toFloat(),
                color = resourceProvider.getColor(R.color.white)
            )
            layoutCollectFreeCoin.isEnabled = true
            coinBalanceText.background = createGradientDrawable(
                cornerRadius = DimensionUtils.dpToPx(20, requireContext()).toFloat(),
                color = resourceProvider.getColor(R.color.white_30)
            )
            // Each click both starts the transaction and logs the collect event with the current
            // config.
            layoutCollectFreeCoin.setSafeOnClickListener {
                onCollectCoinsClicked()
                liveSharedViewModel.liveLogger.logCollectFreeCoins(paywallConfigModel)
            }
        }
    }


    private fun updateCoinBalanceErrorUi(throwable: Throwable) {
        // Each UI update launches on the main dispatcher in the view lifecycle scope, so it is
        // cancelled once the sheet's view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Any balance error hides the insufficient layout, shows retry and re-enables collect
            // so the user is not stuck.
            updateInsufficientLayout(false)
            setLoading(false)
            binding.layoutCollectFreeCoin.isEnabled = true
        }
    }

    private fun updateCoinBalanceUi(coinBalance: Long?) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Every balance value, including null, which goes through toNonNullLong first, shows
            // the insufficient layout.
            updateInsufficientLayout(true)
            binding.coinBalanceText.text = NumeralSystemFormatter.formatCount(toNonNullLong(coinBalance), true)
        }
    }

    private fun updateCoinTransactionDataUi(data: PaywallTransactionData) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {

            setLoading(false)

            // The sheet is dismissed before the log and the emit, so the pitara config goes out
            // after this sheet is closed.
            dismiss()
            liveSharedViewModel.liveLogger.logPremiumShowPitara(paywallConfigModel, toNonNullLong(data.totalCoins))
            // The model carries the formatted total coins and the fixed value 1000L.
            liveSharedViewModel.paywallPitaraConfigFlow.emit(
                PaywallPitaraConfigModel(
                    NumeralSystemFormatter.formatCount(
                        toNonNullLong(
                            data.totalCoins
                        ), true
                    ), 1000L
                )
            )
        }
    }

    /**
     * Only visibility changes here; callers set the button's enabled state themselves.
     */
    private fun setLoading(loading: Boolean) {
        binding.apply {

            progressJoinNow.setVisible(loading)
            imageCollectFreeCoin.setVisible(!loading)
            buttonText.setVisible(!loading)
        }
    }

    private fun updateTransactionDataErrorUi(throwable: Throwable) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            setLoading(false)
            binding.layoutCollectFreeCoin.isEnabled = true
            // A transaction error also shows the retry layout, whose button fetches the balance
            // again rather than repeating the transaction.
            updateInsufficientLayout(false)
        }
    }

    private fun fetchCoinBalance() {
        paywallViewModel.fetchCoinBalance()
    }

    private fun onCollectCoinsClicked() {
        setLoading(true)
        // Disabling blocks a second transaction until an error handler re-enables the button;
        // success does not re-enable it because the sheet is dismissed.
        binding.layoutCollectFreeCoin.isEnabled = false
        paywallViewModel.doPaywallTransaction(paywallConfigModel.streamId, paywallConfigModel.channelId)
    }

    private fun updateInsufficientLayout(show: Boolean) {
        if (show) {
            binding.retryLayout.retryViewGroup.hide()
            binding.paywallInsufficientLayout.show()
        } else {
            binding.paywallInsufficientLayout.hide()
            binding.retryLayout.retryViewGroup.show()
            // The listener is reassigned each time retry is shown, replacing the previous one.
            binding.retryLayout.retryButton.setOnClickListener {
                fetchCoinBalance()
            }
        }
    }

    /**
     * Builds a rectangle drawable, applying each optional argument only when it is non-null; here
     * callers pass only a corner radius and a solid color.
     */
    private fun createGradientDrawable(
        centreX: Float? = null,
        centreY: Float? = null,
        cornerRadius: Float?,
        colors: IntArray? = null,
        color: Int? = null,
        strokeWidth: Int? = null,
        strokeColor: Int? = null
    ): GradientDrawable {
        val gradient = GradientDrawable()
        gradient.shape = GradientDrawable.RECTANGLE
        color?.let { gradient.setColor(color) }

        // colors is applied after color, so when both are given the gradient colors are set last.
        colors?.let { gradient.colors = colors }

        cornerRadius?.let { gradient.cornerRadius = cornerRadius }
        // The gradient center and the stroke each need both of their values; if only one is given,
        // that setting is skipped.
        if (centreX != null && centreY != null) {
            gradient.setGradientCenter(centreX, centreY)
        }
        if (strokeWidth != null && strokeColor != null) {
            gradient.setStroke(strokeWidth, strokeColor)
        }

        return gradient
    }
}
