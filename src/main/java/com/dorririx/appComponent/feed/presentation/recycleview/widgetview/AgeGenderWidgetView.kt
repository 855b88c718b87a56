/*
 * Hosts a horizontal card pager that walks the user through age and gender cards, with the current
 * card's emoji and texts shown above it and a confirm button below. currentIndex is the one
 * position shared by the pager, the header texts and submission. Going forward runs through
 * submitAgeGender and the listener's onSubmit, and going back runs through the moveToPrevious
 * callback handed to the adapter. The listener must be set before bindConfig, because each bind
 * builds a fresh adapter that keeps the listener current at that moment. While loading, the
 * content is swapped for a loader and no automatic submit happens.
 */
package com.dorririx.appComponent.feed.presentation.recycleview.widgetview

import adapter.AgeGenderPagerAdapter
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.appComponent.feed.data.models.detmodels.AgeGenderCardData
import com.dorririx.appComponent.feed.data.models.detmodels.GenderCardData
import com.dorririx.appComponent.feed.presentation.callback.AgeGenderViewListener
import com.dorririx.appComponent.feed.presentation.views.AgeGenderLinearLayoutManager
import com.dorririx.appComponent.feed.presentation.views.FocusableCardView
import com.dorririx.common.R
import com.dorririx.common.extentions.forceVisible
import com.dorririx.common.extentions.forceVisibleAsInvisible
import com.dorririx.common.extentions.safeGet
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.extentions.negate
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.extentions.orZero
import com.dorririx.platform.base.extentions.setVisibleIf
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import config.AgeGenderWidgetConfig
import databinding.AgeGenderWidgetBinding
import snap.PositionSnapHelper
import widget.LiveWidget
import widget.WidgetLifecycle

class AgeGenderWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), LiveWidget<AgeGenderWidgetConfig, AgeGenderViewListener> {

    val binding: AgeGenderWidgetBinding
    var ageGenderViewListener: AgeGenderViewListener? = null
    var widgetConfig: AgeGenderWidgetConfig? = null
    val resourceProvider by lazy {
        ResourceProviderComponentHolder.component().resourceProvider()
    }
    /**
     * Type of the card last shown by updateCard, or null when no card exists at the index; it is
     * passed to the listener on close and on submit.
     */
    var ty: String? = null
    var currentIndex = 0
    /**
     * True after the user steps back; it stops a card's stored gender choice from being submitted
     * at once and shows the confirm button instead.
     */
    var backPressed: Boolean = false
    var customLinearLayoutManager = AgeGenderLinearLayoutManager(context)

    /**
     * Given to the adapter as its back action; it also clears the gender saved in the profile.
     */
    private val moveToPrevious: () -> Unit = {
        backPressed = true
        currentIndex -= 1
        setIndex(currentIndex)
        updateCard(currentIndex, false)

        widgetConfig?.profileState?.profileData?.gender = null
    }

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        binding = AgeGenderWidgetBinding.inflate(LayoutInflater.from(context), this, true)

        setupPager()
    }

    override fun bindConfig(widgetConfig: AgeGenderWidgetConfig) {
        this.widgetConfig = widgetConfig
        setUpAdapter(binding.pager)

        // Posted so the index is restored after the new adapter has been laid out; the payload
        // variant below does not restore the index.
        binding.pager.post {
            restoreIndex()
        }
        setupWidget()
    }

    override fun bindConfigWithPayload(widgetConfig: AgeGenderWidgetConfig, payload: Any?) {
        this.widgetConfig = widgetConfig
        setUpAdapter(binding.pager)
        setupWidget()
    }

    override fun setViewListener(viewListener: AgeGenderViewListener?) {
        this.ageGenderViewListener = viewListener
    }

    private fun setupWidget() {
        bindViews()
    }

    private fun bindViews() {
        binding.confirmButton.setOnClickListener {
            submitAgeGender()
        }

        binding.closeButton.setOnClickListener {
            ageGenderViewListener?.onClose(widgetConfig?.profileState, ty, true, true)
        }

        val isLoading = orFalse(widgetConfig?.profileState?.isLoading)
        setVisibleIf(binding.loaderGroup, isLoading)
        setVisibleIf(binding.contentGroup, negate(isLoading))

        // isLoading is passed through so that updateConfirmButton cannot auto-submit during a
        // load.
        updateCard(currentIndex, isLoading)
    }

    private fun setUpAdapter(recyclerView: RecyclerView) {
        val screenLevelData = widgetConfig?.feedData?.screenData
        val tapClickData = widgetConfig?.profileState
        recyclerView.adapter =
            AgeGenderPagerAdapter(
                data = screenLevelData,
                profileData = tapClickData,
                context = context,
                ageGenderFactoryViewListener = ageGenderViewListener,
                prevFn = moveToPrevious
            )
    }

    fun updateCard(index: Int, isLoading: Boolean) {
        val screenLevelData = widgetConfig?.feedData?.screenData
        val state = safeGet(screenLevelData, index)
        // ty is updated even when state is null, so a missing card leaves ty null while the old
        // texts stay on screen.
        ty = state?.ty

        state?.let {
            binding.emojiText.text = it.emoji
            binding.titleText.text = it.title
            binding.subTitleText.text = it.subTitle
            binding.descText.text = it.desc
        }

        binding.gradientOverlay.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                resourceProvider.getColor(R.color.transparent),
                resourceProvider.getColor(R.color.black_o_47),
                resourceProvider.getColor(R.color.black_o_80)
            )
        )

        updateConfirmButton(state, isLoading)
    }

    private val widgetLifecycle = object : WidgetLifecycle {
        override fun onPause(widgetViewLifecycle: WidgetViewLifecycle?) {
            // Pausing reports a close with other flags than the close button uses, and it clears
            // the focus that focusItem set on the current card.
            ageGenderViewListener?.onClose(widgetConfig?.profileState, ty, false, true)
            (customLinearLayoutManager.findViewByPosition(currentIndex) as? FocusableCardView)?.setFocus(false)
        }

        override fun onResume(widgetViewLifecycle: WidgetViewLifecycle?) {
            ageGenderViewListener?.onWidgetResumed()
        }
    }

    override fun getWidgetLifecycle(): WidgetLifecycle = widgetLifecycle

    private fun setupPager() {
        val rv = binding.pager
        rv.layoutManager = customLinearLayoutManager

        // The snap callback does nothing, so snapping never changes currentIndex; only
        // advanceIndex and moveToPrevious do.
        val snapHelper =
            PositionSnapHelper { _: Int, _: Int -> }
        snapHelper.attachToRecyclerView(rv)
    }

    private fun setIndex(index: Int) {
        binding.pager.p1(index)
        // Focus is posted so findViewByPosition runs after the pager's pending layout; before that
        // it can return null and no card would be focused.
        binding.pager.post {
            focusItem(index)
        }
    }

    private fun restoreIndex() {
        setIndex(currentIndex)
    }

    private fun focusItem(position: Int) {
        val vh = customLinearLayoutManager.findViewByPosition(position)
        (vh as? FocusableCardView)?.setFocus(true)
    }

    private fun submitAgeGender() {
        // The choice always comes from the first gender card in the data, whichever card is
        // current, and it is written to the profile before the listener is asked.
        val screenLevelData = widgetConfig?.feedData?.screenData?.filterIsInstance<GenderCardData>()
        val state = safeGet(screenLevelData, 0)
        widgetConfig?.profileState?.profileData?.gender = state?.pendingState

        // Only a true answer from onSubmit moves on; a false answer or a missing listener keeps
        // the current card.
        if(ageGenderViewListener?.onSubmit(
                widgetConfig = widgetConfig,
                ty = ty,
                index = currentIndex
            ) == true){
            advanceIndex()
        }
    }

    private fun advanceIndex() {
        val totalCount = orZero(widgetConfig?.feedData?.screenData?.size)

        // E.g. with three cards and currentIndex 1, 3 > 2 holds, so it moves to card 2; at card 2,
        // 3 > 3 fails, so the index never passes the last card.
        if (totalCount > currentIndex + 1) {
            currentIndex += 1
            backPressed = false
            setIndex(currentIndex)
            updateCard(currentIndex, false)
        }
    }

    private fun updateConfirmButton(state: AgeGenderCardData?, isLoading: Boolean) {
        var showConfirm = false
        if (state is GenderCardData && isLoading.not()) {
            // Submitting here can call advanceIndex, which runs updateCard and this method again
            // for the next card, so consecutive cards with stored choices can be passed through in
            // one go.
            if (state.pendingState.isNullOrBlank().not()) {
                // A pending choice is submitted at once unless the user came back to this card
                if (!backPressed) {
                    submitAgeGender()
                } else {
                    showConfirm = true
                }
            }
        }

        if (showConfirm) {
            forceVisible(binding.confirmButton)
            val buttonText = state?.data?.ctaText
            binding.confirmButton.text = buttonText
        } else {
            forceVisibleAsInvisible(binding.confirmButton)
        }
    }
}
