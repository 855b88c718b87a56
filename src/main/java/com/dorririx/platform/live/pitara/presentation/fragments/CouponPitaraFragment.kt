/*
 * Shows a coupon-type pitara as a full-screen fragment that switches between a loading animation,
 * an in-progress box with a countdown or a tap-to-unlock prompt, and a redeemed card with the
 * coupon code and terms list. The request model travels through the arguments bundle and is read
 * back in onCreate, so instances should come from newInstance. The state hooks overridden from the
 * abstract base swap which container is visible. Redeem data from the response is kept so the copy
 * button can reach the coupon code later.
 */
package com.dorririx.platform.live.pitara.presentation.fragments

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.play
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setDebounceClickListener
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.live.pitara.presentation.model.CouponPitara
import com.dorririx.platform.live.pitara.presentation.model.CouponPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import databinding.CouponPitaraBinding
import paging.PagingStrategy
import resource.ResourceProvider

class CouponPitaraFragment : AbstractPitaraFragment() {

    companion object {

        /**
         * Stores the model under "model_key", the same key onCreate reads; if the two keys differ,
         * requestModel and couponPitara stay null.
         */
        fun newInstance(couponPitaraRequestModel: PitaraRequestModel): CouponPitaraFragment {
            val bundle = Bundle()
            val frag = CouponPitaraFragment()
            bundle.putParcelable("model_key", couponPitaraRequestModel)
            frag.arguments = bundle
            return frag
        }
    }

    private lateinit var binding: CouponPitaraBinding
    /**
     * Null when the request's pitara is not a CouponPitara; the max-discount text is then set to
     * null and the terms list stays empty.
     */
    private var couponPitara: CouponPitara? = null
    /**
     * Assigned only in showRedeemedState, so the copy button does nothing until a redeem response
     * has arrived.
     */
    private var redeemData: CouponPitaraRedeemData? = null
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    /**
     * The lazy getter reads binding, so it must not be first touched before onCreateView assigns
     * binding, or the lateinit access throws.
     */
    override val pitaraTimerView: TextView by lazy { binding.containerPitaraInProgress.pitaraTimer }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestModel = arguments?.getParcelable("model_key")
        // The safe cast yields null instead of throwing for other pitara kinds.
        couponPitara = requestModel?.pitara as? CouponPitara
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CouponPitaraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        binding.containerPitaraInProgress.pitaraMainAnimView.setDebounceClickListener {
            // Redeem is requested only when getElapsed returns exactly 0L; a null view model
            // compares unequal, so the tap is ignored.
            if (pitaraViewModel?.getElapsed() == 0L) {
                requestRedeem()
            }
        }
        binding.cross.setOnClickListener { onBackClicked(it) }
        binding.containerPitaraRedeemed.copyButton.setOnClickListener { onCopyClicked(it) }
    }

    private fun onBackClicked(view: View) {
        activity?.onBackPressed()
    }

    private fun onCopyClicked(view: View) {
        val couponCode = redeemData?.couponCode ?: return
        // The confirmation label is shown only when the clipboard helper reports success.
        if (ClipboardUtils.copyToClipboard(binding.root.context, couponCode)) {
            binding.copiedToClipboard.show()
        }
    }

    private fun initViews() {
        binding.containerPitaraRedeemed.optionsList.apply {
            layoutManager = LinearLayoutManager(context,
                    RecyclerView.VERTICAL, false)
            adapter = PagingStrategy().apply {
                // The terms are added once during setup; a null tnc leaves the adapter without
                // items.
                couponPitara?.tnc?.let { it ->
                    items.addAll(it)
                    notifyDataChanged()
                }
            }
        }

        binding.containerPitaraInProgress.pitaraMaxDiscount.text = couponPitara?.maxDiscount

        binding.containerPitaraRedeemed.couponBackground.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(R.color.white_o_20))
            // A radius this large rounds both ends fully, giving a pill shape whatever the view's
            // size; the two backgrounds below do the same.
            cornerRadius = Float.MAX_VALUE
        }
        binding.containerPitaraRedeemed.copyButton.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(R.color.strawberry))
            cornerRadius = Float.MAX_VALUE
        }
        binding.copiedToClipboard.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(R.color.eclipse))
            cornerRadius = Float.MAX_VALUE
        }
    }

    override fun showLoadingState() {
        binding.loaderAnimView.show()
        binding.loaderAnimView.playAnimation()
        binding.containerPitaraInProgress.root.hide()
        binding.containerPitaraRedeemed.root.hide()
        binding.cross.hide()
    }

    /**
     * Brings back the in-progress box and the close button but leaves the redeemed card's
     * visibility unchanged.
     */
    override fun showErrorState() {
        binding.loaderAnimView.hide()
        binding.loaderAnimView.cancelAnimation()
        binding.containerPitaraInProgress.root.show()
        binding.cross.show()
        ToastUtils.showShortToastRes(R.string.something_went_wrong)
    }

    override fun showRedeemedState(pitaraResponseData: PitaraResponseData) {
        binding.loaderAnimView.cancelAnimation()
        binding.loaderAnimView.hide()
        binding.cross.show()
        // A redeem payload of another type casts to null, so the code and value texts below become
        // null and copying is skipped.
        redeemData = pitaraResponseData.pitaraRedeemData as? CouponPitaraRedeemData
        // Logs the unlock with the stream, host and pid ids, even when redeemData is null.
        liveHost.liveLogger.logPitaraUnlock(requestModel?.streamId, requestModel?.hostId, requestModel?.pid, redeemData)
        binding.containerPitaraInProgress.root.hide()
        // Both in-progress animations are cancelled because their container is now hidden.
        binding.containerPitaraInProgress.pitaraMainAnimView.cancelAnimation()
        binding.containerPitaraInProgress.lottiePitaraTapToUnlock.cancelAnimation()
        binding.containerPitaraRedeemed.root.show()
        binding.containerPitaraRedeemed.apply {
            couponCode.text = redeemData?.couponCode
            couponValue.text = redeemData?.value
            // The opened box is made inert so taps on the redeemed card do nothing.
            pitaraOpenAnimView.isClickable = false
            pitaraOpenAnimView.isEnabled = false
            pitaraOpenAnimView.play("anim_pitara_open_state_red", false)
        }
    }

    /**
     * While the timer runs the box is disabled, so taps cannot reach the redeem request; the timer
     * and its label replace the tap prompt.
     */
    override fun processPitaraActiveState() {
        binding.containerPitaraInProgress.root.show()
        binding.containerPitaraRedeemed.root.hide()
        binding.cross.show()
        binding.containerPitaraInProgress.apply {
            pitaraMainAnimView.isClickable = false
            pitaraMainAnimView.isEnabled = false
            pitaraMainAnimView.play("anim_pitara_active_state_red", true)
            pitaraTimer.show()
            unlockIn.show()
            pitaraTapToUnlock.hide()
            lottiePitaraTapToUnlock.hide()
        }
    }

    /**
     * Re-enables the box and swaps the timer for the tap prompt and its bouncing-hand animation; a
     * tap still redeems only when elapsed reads 0L.
     */
    override fun processPitaraCompleteState() {
        binding.containerPitaraInProgress.root.show()
        binding.containerPitaraRedeemed.root.hide()
        binding.cross.show()
        binding.containerPitaraInProgress.apply {
            pitaraMainAnimView.isClickable = true
            pitaraMainAnimView.isEnabled = true
            pitaraMainAnimView.play("anim_pitara_complete_state_red", true)
            pitaraTimer.hide()
            unlockIn.hide()
            pitaraTapToUnlock.show()
            lottiePitaraTapToUnlock.show()
            lottiePitaraTapToUnlock.play("anim_hand_bounce", true)
        }
    }
}
