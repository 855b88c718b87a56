/*
 * Renders one AMA comment row whose look depends on the comment's moderation status. The
 * constructor sets full-width layout params with a 12dp end margin, inflates the layout into this
 * view and styles the in-review badge. Each call to updateView lets the base class fill the shared
 * fields first, then picks one of three state methods. Each state method sets the status text, the
 * comment text colour, the row background and the badge visibility, so a reused widget carries
 * nothing over from its previous state.
 */
package com.dorririx.platform.live.comment.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.core.live.comment.presentation.views.BaseAmaCommentWidget
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.R
import com.dorririx.common.R as CommonR
import app.comment.AmaCommentWidgetData
import databinding.AmaCommentWidgetBinding

internal class ConsumptionAmaCommentWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAmaCommentWidget(context, attrs, defStyleAttr) {

    /**
     * This layout has no ask-queue label, so the base class gets null here.
     */
    override val askQueueLabel: View? = null

    /**
     * Lazy because binding is only assigned in init; a plain initializer would read binding before
     * it exists.
     */
    override val userImageView: ImageView by lazy { binding.userImageView }
    override val userName: TextView by lazy { binding.userName }
    override val userComment: TextView by lazy { binding.userComment }
    override val commentRoot: ConstraintLayout by lazy { binding.commentRoot }

    override val amaNotificationView: TextView by lazy { binding.amaNotificationView }

    private val binding: AmaCommentWidgetBinding

    init {

        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            marginEnd = DimensionUtils.convertDpToPx(12, context)
        }

        // Passing this as the parent attaches the inflated views directly to this widget.
        binding = AmaCommentWidgetBinding.inflate(LayoutInflater.from(context), this)

        styleAskQueueLabel()

        // A corner radius larger than any badge size gives the in-review badge fully rounded ends.
        binding.inReviewView.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(CommonR.color.white_o_20))
            cornerRadius = Float.MAX_VALUE
        }
    }

    /**
     * A null colour clears the background, which the accepted and in-review states rely on to undo
     * the rejected state's tint.
     */
    private fun setCommentRootBackground(@ColorRes backgroundColor: Int?) {
        if (backgroundColor == null) {
            commentRoot.background = null
            return
        }
        commentRoot.background = GradientDrawable().apply {
            cornerRadius = DimensionUtils.dpToPx(8f).toFloat()
            setColor(resourceProvider.getColor(backgroundColor))
        }
    }

    private fun showAmaQueueNotification() {
        amaNotificationView.text = context.getText(R.string.ama_queue_msg)
        amaNotificationView.setTextColor(resourceProvider.getColor(CommonR.color.yellow_text_color))
    }

    /**
     * Accepted and in-review share the queue message; they differ only in comment colour and badge
     * visibility.
     */
    private fun showAcceptedState() {
        showAmaQueueNotification()
        userComment.setTextColor(Color.WHITE)
        setCommentRootBackground(null)
        binding.inReviewView.gone()
    }

    /**
     * Only the rejected state tints the row, so the other states must clear the background
     * explicitly.
     */
    private fun showRejectedState() {
        amaNotificationView.text = context.getText(R.string.ama_rejected_msg)
        amaNotificationView.setTextColor(Color.RED)
        userComment.setTextColor(Color.WHITE)
        setCommentRootBackground(CommonR.color.strawberry_o_54)
        binding.inReviewView.gone()
    }

    private fun showInReviewState() {
        showAmaQueueNotification()
        userComment.setTextColor(resourceProvider.getColor(CommonR.color.white_o_40))
        setCommentRootBackground(null)
        binding.inReviewView.visible()
    }

    /**
     * Runs the base update first so that the status styling below takes precedence over anything
     * the base class set.
     */
    override fun updateView(commentWidgetData: AmaCommentWidgetData) {
        super.updateView(commentWidgetData)

        // "ac" selects accepted, "rj" rejected and "nm" in-review. Any other value, or a null
        // amaCommentData, falls back to the accepted look.
        when(commentWidgetData.amaCommentData?.moderationStatus) {
            "ac" -> showAcceptedState()
            "rj" -> showRejectedState()
            "nm" -> showInReviewState()
            else -> showAcceptedState()
        }

    }
}
