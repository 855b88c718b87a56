/*
 * Shows one pinned AMA comment (user name, comment text and avatar) inside a dark, rounded card
 * and fades it in or out as the pinned comment changes. updatePinnedAmaView is the entry point,
 * and it must run in a coroutine because the fade-out suspends. It stores the data and then either
 * hides the card or fades out, rebinds and fades back in. currentData is shared state:
 * setViewVisibility reads it through hasValidData, so an external visibility request cannot show a
 * card without a comment id.
 */
package com.dorririx.platform.live.comment.presentation.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.dorririx.common.R
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.rtmmodel.AmaResponseRtmData
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.extentions.hasText
import databinding.ConsumptionPinnedAmaBinding
import kotlinx.coroutines.delay
import liveheader.BaseLiveHeaderView
import resource.ResourceProvider

internal class ConsumptionPinnedAmaView constructor(
    context: Context,
    attrs: AttributeSet?
) :
    BaseLiveHeaderView(context, attrs) {


    /**
     * Fetched from the component holder on first use; initViews reads it during construction, so
     * the component must already be available when this view is created.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    /**
     * Holds the last value given to updatePinnedAmaView, including null or one without an id.
     */
    private var currentData: AmaResponseRtmData? = null

    private val binding: ConsumptionPinnedAmaBinding

    /**
     * Layout params are set, then the layout is inflated into this view, and only then does
     * initViews style the inflated children.
     */
    init {
        layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        binding = ConsumptionPinnedAmaBinding.inflate(LayoutInflater.from(context), this)
        initViews()
    }

    /**
     * Every field is read null-safely, so null data or missing nested fields set the text views to
     * null.
     */
    private fun bindData(data: AmaResponseRtmData?) {
        binding.apply {
            userNameView.text = data?.userMeta?.name
            commentView.text = data?.commentData?.text
            userImageView.loadImage(data?.userMeta?.dp)
        }
    }


    /**
     * The height callback gets true and the view goes gone only after fadeOut returns.
     */
    private suspend fun hidePinnedAma(updateCommentBoxHeight: (Boolean) -> Unit) {
        fadeOut()
        updateCommentBoxHeight(true)
        gone()
    }

    /**
     * The coroutine resumes after 300 ms while the animation runs for 500 ms, so the steps after
     * this call start while alpha is still falling.
     */
    private suspend fun fadeOut() {
        animate().apply {
            duration = 500
            alpha(0f)
            start()
            delay(300)
        }
    }

    /**
     * The card starts gone, with 8 dp padding on every side and an 8 dp rounded background in the
     * black_o_80 colour.
     */
    private fun initViews() {
        gone()
        binding.amaNotificationView.gone()
        binding.amaContainer.apply {
            val padding = DimensionUtils.dpToPx(8)
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                cornerRadius = DimensionUtils.dpToPxFloat(8f)
                setColor(resourceProvider.getColor(R.color.black_o_80))
            }
        }
    }

    /**
     * Alpha drops to 0 before the view becomes visible, so it never shows at full opacity before
     * the animation starts.
     */
    private fun fadeIn() {
        alpha = 0f
        visible()
        animate().apply {
            duration = 500
            alpha(1f)
            start()
        }
    }


    /**
     * Only View.VISIBLE combined with valid data shows the card; any other value, such as
     * View.INVISIBLE, maps to GONE. Alpha is reset to 1 because a fade may have left it near 0.
     */
    fun setViewVisibility(mayBeVisibility: Int) {
        if (mayBeVisibility == View.VISIBLE && hasValidData()) {
            visibility = View.VISIBLE
            alpha = 1f
        } else {
            visibility = View.GONE
        }
    }

    /**
     * The same cmtId check that updatePinnedAmaView uses to choose hiding over showing.
     */
    fun hasValidData() = currentData?.cmtId.hasText()

    /**
     * Shows the given AMA data; when there is no valid data to show, the view is hidden.
     */
    suspend fun updatePinnedAmaView(
        amaResponseRtmData: AmaResponseRtmData?,
        updateCommentBoxHeight: (Boolean) -> Unit,
        isBottomContentVisible: () -> Boolean
    ) {
        // Data is stored before it is checked, so an invalid value also makes later
        // setViewVisibility calls resolve to GONE.
        currentData = amaResponseRtmData
        // Cancel any running fade animation
        animate().cancel()
        if (amaResponseRtmData?.cmtId.hasText().not()) {
            hidePinnedAma(updateCommentBoxHeight)
            return
        }
        // Fades out the previous comment before its text is replaced.
        if (isVisible) {
            fadeOut()
        }
        // Passes false here, while the hide path passes true.
        updateCommentBoxHeight(false)
        // The listener gets the new id before the views are rebound.
        liveStoryViewListener?.getCommentListener()
            ?.onPinnedAmaChanged(amaResponseRtmData?.cmtId)
        bindData(amaResponseRtmData)
        // Otherwise the new data is bound but no fade-in runs; a later
        // setViewVisibility(View.VISIBLE) can still show it because currentData is already set.
        if (isBottomContentVisible()) {
            fadeIn()
        }
    }
}
