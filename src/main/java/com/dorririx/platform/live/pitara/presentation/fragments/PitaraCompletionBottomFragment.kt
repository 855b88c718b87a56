/*
 * Shows a full-screen bottom sheet after a coin reward is redeemed, with a headline giving the
 * earned coins, the wallet balance and a short list of follow-up actions. The model comes in
 * through the fragment arguments and is read in onCreate. onViewCreated then sets colours, texts,
 * the adapter and the divider, and onResume fills that adapter with entries built from the model.
 * Tapping an entry dismisses the sheet and passes the entry's item type and the channel id to the
 * parent's listener, while tapping the root only dismisses.
 */
package com.dorririx.platform.live.pitara.presentation.fragments

import adapters.CompletionAdapter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import bindings.PitaraCompletionBinding
import bottomsheet.BaseBottomSheetFragment
import com.dorririx.common.extentions.setClickListener
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraBottomSheetModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraCompletionEntity
import com.dorririx.platform.live.pitara.presentation.model.PitaraInfoModel
import com.dorririx.platform.live.profile.presentation.fragment.LiveProfileListener
import resource.ResourceProvider
import config.LiveRevampConfig

class PitaraCompletionBottomFragment : BaseBottomSheetFragment(), LiveProfileListener {

    private lateinit var binding: PitaraCompletionBinding
    private var callback: PitaraFragmentListener? = null
    private var bottomSheetModel: PitaraBottomSheetModel? = null
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    /**
     * The owner is the parent fragment, so the cached coin balance is shared with it.
     * requireParentFragment throws if this sheet is not hosted as a child fragment, but the
     * delegate is only touched when the redeem data has no total balance.
     */
    private val liveSharedViewModel by viewModels<LiveSharedViewModel>({ requireParentFragment() })
    override val bottomSheetViewId: Int = R.id.bottomsheet
    val revampConfig: LiveRevampConfig by lazy {
        PlatformComponentHolder.getComponent().liveRevampConfig()
    }

    companion object {

        /**
         * The key must match the one onCreate reads. Otherwise bottomSheetModel stays null, the
         * headline shows 0 coins and only the gift entry appears.
         */
        fun newInstance(pitaraBottomSheetModel: PitaraBottomSheetModel): PitaraCompletionBottomFragment =
            PitaraCompletionBottomFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_bundle_pitara_model", pitaraBottomSheetModel)
                }
            }
    }

    override fun isFullScreenSheet() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the parent does not implement PitaraFragmentListener; item taps then only
        // dismiss the sheet.
        callback = parentFragment as? PitaraFragmentListener
        bottomSheetModel = arguments?.getParcelable("key_bundle_pitara_model")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PitaraCompletionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume means a sheet that comes back reflects the model again. It
        // relies on initViews having already installed the adapter during onViewCreated.
        updateCompletionItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Caps the content area at 30% of the screen height, so a longer list scrolls inside it.
        binding.container.setMaxHeight(DimensionUtils.fractionOfScreenHeight(0.3F))
        initViews()
    }

    private fun createDividerDecoration(): RecyclerView.ItemDecoration {
        val dividerLine = GradientDrawable().apply {
            setColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_10))
            setSize(DimensionUtils.getScreenWidth(), DimensionUtils.dpToPx(1f))
        }
        // The 1dp line is inset 16dp on both sides, so dividers stop short of the list edges.
        val insetDivider = InsetDrawable(dividerLine, DimensionUtils.dpToPx(16f), 0, DimensionUtils.dpToPx(16f), 0)
        return DividerItemDecoration(requireContext(), RecyclerView.VERTICAL).also { it.setDrawable(insetDivider) }
    }

    private fun buildCompletionEntities(): ArrayList<PitaraCompletionEntity> {
        val completionList = ArrayList<PitaraCompletionEntity>()
        // orFalse treats a missing model or a null flag as disabled. The list therefore holds
        // either the gift entry alone or the AMA entry followed by the gift entry.
        if (bottomSheetModel?.isAmaEnabled.orFalse()) {
            completionList.add(
                PitaraCompletionEntity(
                    R.drawable.ic_ama_ask,
                    resourceProvider.getString(com.dorririx.common.R.string.ask_me_anything),
                    resourceProvider.getString(R.string.ask_now),
                    101
                )
            )
        }

        // The last constructor argument becomes pitaraItemType, which the click listener forwards
        // unchanged inside PitaraInfoModel.
        completionList.add(
            PitaraCompletionEntity(
                R.drawable.ic_giftbox_new,
                resourceProvider.getString(R.string.text_send_gifts),
                resourceProvider.getString(R.string.gift_now),
                102
            )
        )
        return completionList
    }

    private fun createClickListener(): (PitaraCompletionEntity) -> Unit {
        return {
            // The sheet is dismissed before the parent is notified. The channel id is null when
            // the model or its gift model is missing.
            dismiss()
            callback?.showPitaraInfo(
                PitaraInfoModel(it.pitaraItemType, bottomSheetModel?.pitaraGiftModel?.channelId)
            )
        }
    }

    private fun initViews() {
        with(binding) {
            listOf(titleText, subtitleText, balance).forEach {
                if (revampConfig.isRevampEnabled()) {
                    it.setTextColor(Color.WHITE)
                } else {
                    it.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.black_shade))
                }
            }

            // When the redeem data is absent, the headline falls back to 0 coins.
            val earnedCoins = bottomSheetModel?.coinPitaraRedeemData?.earnedCoins ?: 0L
            titleText.text = resourceProvider.getFormattedString(R.string.added_to_wallet, earnedCoins)

            // A total from the redeem data takes precedence, and only a null total falls back to
            // the balance cached in the parent-scoped view model.
            val totalCoins = bottomSheetModel?.coinPitaraRedeemData?.totalCoinBalance
                ?: liveSharedViewModel.getCachedCoinBalance()
            balance.text = NumeralSystemFormatter.formatCount(totalCoins, true)

            completionList.adapter = CompletionAdapter(createClickListener())
            completionList.addItemDecoration(createDividerDecoration())

            container.background = GradientDrawable().apply {
                if (revampConfig.isRevampEnabled()) {
                    setColor(resourceProvider.getColor(com.dorririx.common.R.color.live_bg_o_97))
                } else {
                    setColor(Color.WHITE)
                }
                val radius = DimensionUtils.dpToPx(16f).toFloat()
                // The pairs run top-left, top-right, bottom-right, bottom-left. For example, with
                // radius r the array [r,r,r,r,0,0,0,0] rounds only the two top corners.
                cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            }
            // The root fills the full-screen sheet, so a tap outside the list also closes it.
            root.setClickListener { dismiss() }
        }
    }

    private fun updateCompletionItems() {
        // If no CompletionAdapter has been set, nothing is refreshed.
        val adapter = (binding.completionList.adapter as? CompletionAdapter) ?: return
        adapter.setItems(buildCompletionEntities())
        val verticalRecyclerView = binding.completionList
        // Defer the refresh while the list is busy
        if (verticalRecyclerView.isComputingLayout || verticalRecyclerView.isAnimating) {
            // RecyclerView rejects adapter notifications while it is computing layout, so the
            // refresh is posted to run after the current pass.
            verticalRecyclerView.post { refreshAdapter(adapter) }
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Used only by the posted path in updateCompletionItems, and it performs the same full refresh
     * as the direct branch.
     */
    private fun refreshAdapter(adapter: CompletionAdapter) {
        adapter.notifyDataSetChanged()
    }
}
