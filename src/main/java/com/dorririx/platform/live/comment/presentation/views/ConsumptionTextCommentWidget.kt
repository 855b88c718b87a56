/*
 * Hands BaseTextCommentWidget the views of a single inflated layout and adds an in-review badge.
 * ConsumptionTextCommentBinding supplies the name, comment, comment root and profanity views, and
 * CommentUserInfoBinding, bound to the same root, supplies the avatar and level views. The badge
 * is styled once in init. Each updateView call first lets the base class bind the data, then sets
 * the badge's visibility from the comment's moderation status.
 */
package com.dorririx.platform.live.comment.presentation.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.live.comment.presentation.views.BaseTextCommentWidget
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.base.extentions.visibleIf
import app.comment.TextCommentWidgetData
import databinding.CommentUserInfoBinding
import databinding.ConsumptionTextCommentBinding

internal class ConsumptionTextCommentWidget constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTextCommentWidget(context, attrs, defStyleAttr) {

    /**
     * This layout has no combined name-and-comment view.
     */
    override fun getUserNameAndComment(): TextView? = null
    override fun getUserImageView(): ImageView = rootBinding.userImageView
    override fun getUserLevelText(): TextView = rootBinding.userLevelView
    override fun getCommentRoot(): LinearLayout = binding.commentRoot
    override fun getProfanityView(): AppCompatTextView = binding.profanityView

    override fun getUserName(): TextView = binding.userName
    override fun getCommentView(): TextView = binding.commentView

    private val binding: ConsumptionTextCommentBinding
    private val rootBinding: CommentUserInfoBinding

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        // The layout attaches to this widget, and the user-info ids are then bound from the same
        // root.
        binding = ConsumptionTextCommentBinding.inflate(LayoutInflater.from(context), this, true)
        rootBinding = CommentUserInfoBinding.bind(binding.root)
        // resourceProvider comes from the base class. A corner radius of Float.MAX_VALUE rounds
        // both ends fully at any height, giving a pill shape.
        binding.inReviewView.apply {
            background = GradientDrawable().apply {
                setColor(resourceProvider.getColor(com.dorririx.common.R.color.white_o_20))
                setCornerRadius(Float.MAX_VALUE)
            }
        }
    }

    /**
     * Converts marginEnd with DimensionUtils.toPixels, and the cast requires the root's params to
     * be ConstraintLayout.LayoutParams.
     */
    fun updateMarginEnd(marginEnd: Int) {
        binding.root.layoutParams = (binding.root.layoutParams as ConstraintLayout.LayoutParams)
            .apply { setMarginEnd(DimensionUtils.toPixels(marginEnd, context)) }
    }

    /**
     * The base update runs first, so the badge state is set after the comment is bound. A null
     * textCommentData compares unequal to the status, so visibleIf gets false.
     */
    override fun updateView(commentWidgetData: TextCommentWidgetData) {
        super.updateView(commentWidgetData)
        // The in-review badge shows only for comments still under moderation ("nm")
        binding.inReviewView.visibleIf(commentWidgetData.textCommentData?.moderationStatus == "nm")
    }
}
