/*
 * Shows a bottom-sheet gift picker over a live stream, with gifts in a four-column grid, the
 * viewer's coin balance, and sending of the tapped gift. onCreate reads the gift config from the
 * arguments and tracks the page open. onViewCreated then binds the views, puts the adapter in a
 * loading state, expands the sheet after layout, fetches the balance, and observes the gift list
 * before asking for it. A tapped gift goes through giftSendListener to
 * LiveGiftCoinManager.sendGift, whose two callbacks post a gift overlay to the view model shared
 * with the parent fragment. The success callback also logs the send and closes the sheet.
 */
package com.dorririx.platform.gifting.presentation

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorririx.common.extentions.argAt
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import tracking.EventTracker
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ToastUtils
import gift.GiftEntity
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.gifting.GiftOverlayModel
import com.dorririx.platform.gifting.LiveGiftCoinManager
import com.dorririx.platform.gifting.LiveGiftConfigModel
import com.dorririx.platform.gifting.presentation.viewmodel.LiveGiftsViewModel
import com.dorririx.platform.live.profile.presentation.fragment.LiveProfileListener
import action.ActionCallback
import gifts.GiftsAdapter
import java.util.HashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import resource.ResourceProvider
import si.ConnectivityChecker
import com.dorririx.libBaseUi.BaseFragment
import config.LiveRevampConfig

class LiveGiftsFragment : BaseFragment(), LiveProfileListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GiftsAdapter
    private lateinit var layoutManager: GridLayoutManager
    private val giftsViewModel: LiveGiftsViewModel by viewModels()
    /**
     * Scoped to the parent fragment and assigned in onViewCreated, so it is null until then; every
     * use goes through a safe call.
     */
    var sharedViewModel: LiveSharedViewModel? = null
        private set

    /**
     * Set in onCreate from the "live_gift_config" argument; its streamId and channelId are
     * attached to each gift attempt and send log.
     */
    private lateinit var liveUserGiftConfigConfig: LiveGiftConfigModel
    
    // Views of the bottom-sheet UI
    private lateinit var backgroundView: CoordinatorLayout
    private lateinit var bottomSheet: ConstraintLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    private lateinit var coinBalanceLayout: LinearLayout
    private lateinit var coinBalanceText: TextView
    /**
     * Holds the running balance fetch so that a new fetch can cancel the one before it.
     */
    private var coinBalanceJob: Job? = null

    /**
     * Always reports this fragment as active to LiveProfileListener callers.
     */
    override fun isActive(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is written by newInstance; the !! throws if the bundle lacks it.
        arguments?.let {
      liveUserGiftConfigConfig = it.getParcelable("live_gift_config")!!
    }
        // Transparent so that only the sheet and its dimmed background are visible.
        this.backgroundColor = Color.TRANSPARENT
        val params = HashMap<String, String>()
        params["src"] = "life_gift_page"
        EventTracker.trackEvent("GiftClick", params)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_gifts, container, false)
    }

    override fun onDestroyView() {
        // The key must match the one used in onViewCreated, so that this removes the same
        // listener.
        adapter.removeListener("onItemClick")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireParentFragment throws if this fragment is not nested; sharing the parent's view
        // model lets the parent receive pending-gift overlays.
        sharedViewModel = ViewModelProvider(requireParentFragment()).get(LiveSharedViewModel::class.java)
        recyclerView = view.requireViewById<RecyclerView>(R.id.giftsRecyclerView)
        
        // Initialize bottom-sheet views
        bottomSheet = view.requireViewById<ConstraintLayout>(R.id.bottom_sheet_layout)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        backgroundView = view.requireViewById<CoordinatorLayout>(R.id.background)
        // A tap anywhere outside the sheet closes the fragment.
        backgroundView.setOnClickListener { closeFragment() }
        coinBalanceLayout = view.requireViewById<LinearLayout>(R.id.coin_balance_layout)
        coinBalanceText = view.requireViewById<TextView>(R.id.coin_text)
        
        layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        
        // The bottom padding of 16dp plus clipToPadding false lets the last grid row scroll clear
        // of the sheet's edge.
        recyclerView.setPadding(0, 0, 0, DimensionUtils.dpToPx(16)) 
        recyclerView.clipToPadding = false
        
        adapter = GiftsAdapter(null)
        // Starts the adapter in a loading state with a total of 1 before any gifts arrive;
        // observeLiveGifts turns loading off once a zero-total result comes in.
        adapter.setTotal(1)
        adapter.setLoading(true)
        recyclerView.adapter = adapter
        
        // Configure bottom sheet behavior
        setupBottomSheet()
        // Registered under "onItemClick"; onDestroyView removes it by the same key.
        adapter.addListener("onItemClick", giftSendListener)
        
        // Apply bottom-sheet background
        val sheetDrawable = android.graphics.drawable.GradientDrawable().apply {
            if (revampConfig.isRevampEnabled()) setColor(resourceProvider.getColor(com.dorririx.common.R.color.live_bg_o_97))
            else setColor(android.graphics.Color.parseColor("#80100018"))
            val radius = DimensionUtils.dpToPxFloat(16f)
            // The pairs run top-left, top-right, bottom-right, bottom-left, so only the two top
            // corners get the 16dp radius.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        bottomSheet.background = sheetDrawable
        // With the revamp enabled, the area behind the sheet is dimmed; otherwise it stays clear.
        if (revampConfig.isRevampEnabled()) backgroundView.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_40))
        else backgroundView.setBackgroundColor(android.graphics.Color.TRANSPARENT)

        // Apply coin balance background
        val coinBgDrawable = android.graphics.drawable.GradientDrawable().apply {
          setColor(resourceProvider.getColor(com.dorririx.common.R.color.white_o_20))
            // GradientDrawable clamps a radius this large to half the shorter side, which makes
            // the balance pill fully rounded at any size.
            cornerRadius = Float.MAX_VALUE
        }
        coinBalanceLayout.background = coinBgDrawable
        
        fetchCoinBalance()
        
        // The observer is attached before the load is requested, so the first result reaches the
        // adapter.
        observeLiveGifts()
        giftsViewModel.loadActiveGifts()
    }
    
    private fun fetchCoinBalance() {
        // Cancels any earlier fetch so that an older result cannot overwrite a newer one.
        coinBalanceJob?.cancel()
        coinBalanceJob = lifecycleScope.launch {
            // Null either when sharedViewModel is unset or when no balance comes back; both cases
            // hide the balance row.
            val balance = sharedViewModel?.getCoinBalance()
            if (balance != null) {
                // Caches the balance in LiveGiftCoinManager before it is shown.
                LiveGiftCoinManager.setCoinBalance(balance)
                coinBalanceLayout.show()
                coinBalanceText.text = sharedViewModel?.formatCoins(balance)
            } else {
                coinBalanceLayout.hide()
            }
        }
    }

    private fun observeLiveGifts() {
        // A nonzero total shows msg as a toast if it is non-empty and keeps the loading state.
        // Only a zero total ends loading and hands the gifts to the adapter; for example, ("",
        // eight gifts, 0) passes all eight to addItems.
        giftsViewModel.liveGifts.observe(viewLifecycleOwner) { (msg, gifts, total) ->
            
            if (total != 0) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(msg)
                }
                adapter.setTotal(total)
                adapter.setLoading(true)
                adapter.notifyDataSetChanged()
                return@observe
            }
            
            adapter.setLoading(false)
            if (gifts != null && gifts.size > 0) {
                adapter.addItems(gifts)
            }
            adapter.notifyDataSetChanged()
        }
    }

    private val giftSendListener: ActionCallback = object : ActionCallback() {
        override fun onSuccess(vararg data: Any?) {
            super.onSuccess(*data)
            val params = HashMap<String, String>()
            EventTracker.trackEvent("giftSend", params)

            // The first callback argument is taken as the tapped gift; a null gift is still passed
            // on to sendGift, while the attempt log is skipped.
            val giftConfigModel = data[0] as GiftEntity?
            // Log gift attempt
            giftConfigModel?.giftId?.let { giftId ->
                sharedViewModel?.liveLogger?.logGiftAttempt(giftId, liveUserGiftConfigConfig.streamId, liveUserGiftConfigConfig.channelId)
            }
            // requireActivity throws if the fragment is detached when the tap arrives.
            LiveGiftCoinManager.sendGift(requireActivity(), giftConfigModel, liveUserGiftConfigConfig, giftOfferListener, giftSuccessListener)
        }
    }
    /**
     * Resolved on first access, which happens in onViewCreated when the backgrounds are built.
     */
    val revampConfig: LiveRevampConfig by lazy { PlatformComponentHolder.getPlatform().liveRevampConfig() }

    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    /**
     * When online, posts an overlay for the gift found in the second callback argument; when
     * offline, nothing is posted.
     */
    private val giftOfferListener: ActionCallback by lazy {
        object : ActionCallback() {
            override fun onFailure(vararg data: Any?) {
                super.onFailure(*data)
            }

            override fun onSuccess(vararg data: Any?) {
                super.onSuccess(*data)
                if (ConnectivityChecker.isConnected()) {
                    val model = argAt(data, 1) as? GiftEntity

                    model?.let { sharedViewModel?.postPendingGift(GiftOverlayModel(it.name, it.amount)) }
                }
            }
        }
    }

    private val giftSuccessListener: ActionCallback by lazy {
        object : ActionCallback() {
            override fun onFailure(vararg data: Any?) {
                super.onFailure(*data)
            }

            override fun onSuccess(vararg data: Any?) {
                super.onSuccess(*data)
                // Returns without doing anything if the second argument is not a GiftEntity.
                val model = argAt(data, 1) as? GiftEntity ?: return
                
                // Show gift overlay
                sharedViewModel?.postPendingGift(GiftOverlayModel(model.name, model.amount))
                
                // Log gift sent
                sharedViewModel?.liveLogger?.logSendGift(model.giftId, model.amount, liveUserGiftConfigConfig.streamId, liveUserGiftConfigConfig.channelId)
                
                // Close the sheet after the gift is sent
                closeFragment()
            }
        }
    }
    
    private fun setupBottomSheet() {
        // The state is set before the callback is registered, so this initial hidden state does
        // not trigger closeFragment.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // Dragging the sheet down until it hides closes the fragment.
                        closeFragment()
                    }
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // Expand the sheet once it has been laid out
        bottomSheet.post {
            // post defers the expansion until the sheet has been laid out, so it slides up from
            // the hidden state.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    companion object {

        /**
         * Supplies the "live_gift_config" argument that onCreate requires, so instances need to be
         * created here.
         */
        fun newInstance(configModel: LiveGiftConfigModel): LiveGiftsFragment {
            val fragment = LiveGiftsFragment()
            val args = Bundle()
            args.putParcelable("live_gift_config", configModel)
            fragment.arguments = args;
            return fragment
        }
    }
    
}
