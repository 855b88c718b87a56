package com.dorririx.platform.gifting

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.gifting.BaseGiftAnimationView
import com.dorririx.core.gifting.GiftAnimationModel

/**
 * A gift received on a live stream, played once over the stream: the gift's picture grows in the
 * middle of the view and is hidden again (BaseGiftAnimationView's animation); with details on, the
 * gift's name and price show under it while it plays.
 */
class GiftAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), BaseGiftAnimationView {

    override val giftView: ImageView = ImageView(context).apply {
        val size = DimensionUtils.dpToPx(160)
        layoutParams = LayoutParams(size, size, Gravity.CENTER)
        hide()
    }

    private val detailsView = TextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        hide()
    }

    private var giftModel: GiftAnimationModel? = null

    private var showDetails = false

    init {
        addView(giftView)
        addView(detailsView)
    }

    fun setShowDetails(show: Boolean) {
        showDetails = show
    }

    /** The gift to play; nothing plays without one. */
    fun setGiftModel(model: GiftAnimationModel?) {
        giftModel = model
        model?.let { showGift(it) }
        detailsView.text = listOfNotNull(model?.name, model?.price?.toString()).joinToString(" · ")
    }

    suspend fun playAnimation() {
        if (giftModel == null) return
        if (showDetails) detailsView.show()
        startAnimation()
        detailsView.hide()
    }
}
