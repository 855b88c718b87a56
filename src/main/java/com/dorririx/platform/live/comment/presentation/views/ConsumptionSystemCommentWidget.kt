/*
 * Hands BaseSystemCommentWidget the views of a single inflated layout. Two bindings wrap the same
 * root: ConsumptionSystemCommentBinding supplies the name and comment views, and
 * CommentUserInfoBinding supplies the avatar and level views. The overridden views are lazy, so
 * each binding is read only after init has assigned it.
 */
package com.dorririx.platform.live.comment.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.live.comment.presentation.views.BaseSystemCommentWidget
import com.dorririx.common.utils.DimensionUtils
import databinding.CommentUserInfoBinding
import databinding.ConsumptionSystemCommentBinding

internal class ConsumptionSystemCommentWidget constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : BaseSystemCommentWidget(context, attrs, defStyleAttr) {

    override val userImageView: ImageView by lazy { rootBinding.userImageView }
    /**
     * This layout has no combined name-and-comment view.
     */
    override val userNameAndComment: TextView? = null
    override val userLevelText: TextView by lazy { rootBinding.userLevelView }
    override val commentView: TextView by lazy { binding.commentView }
    override val userName: TextView by lazy { binding.userName }


    private val binding: ConsumptionSystemCommentBinding
    private val rootBinding: CommentUserInfoBinding

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        binding = ConsumptionSystemCommentBinding.inflate(LayoutInflater.from(context), this, true)
        // Binds to the root that was just inflated rather than inflating the layout a second time.
        rootBinding = CommentUserInfoBinding.bind(binding.root)
    }

    /**
     * Converts marginEnd with DimensionUtils.toPixels before applying it. The cast requires the
     * root's params to be ConstraintLayout.LayoutParams, and assigning them back makes the view
     * lay out again.
     */
    fun updateMarginEnd(marginEnd: Int) {
        binding.root.layoutParams = (binding.root.layoutParams as ConstraintLayout.LayoutParams)
            .apply { setMarginEnd(DimensionUtils.toPixels(marginEnd, context)) }
    }
}
