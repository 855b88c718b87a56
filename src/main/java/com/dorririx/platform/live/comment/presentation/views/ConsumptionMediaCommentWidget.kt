/*
 * Shows one comment that carries a media image. It is built from two bindings over the same
 * inflated tree: MediaCommentWidgetBinding supplies the media, name and comment views, and
 * MediaCommentRootBinding supplies the avatar and level views. setCommentEndMargin can change the
 * inner root's end margin after creation.
 */
package com.dorririx.platform.live.comment.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.dorririx.core.live.comment.presentation.views.BaseMediaCommentWidget
import com.dorririx.common.utils.DimensionUtils
import databinding.MediaCommentRootBinding
import databinding.MediaCommentWidgetBinding

internal class ConsumptionMediaCommentWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseMediaCommentWidget(context, attrs, defStyleAttr) {


    /**
     * There is no combined name-and-comment view here; the name and the comment use separate
     * views.
     */
    override val userNameAndComment: TextView? = null
    override val userImageView: ImageView by lazy { rootBinding.userImageView }

    override val userLevelText: TextView by lazy { rootBinding.userLevelText }

    override val mediaView: ImageView by lazy { binding.mediaView }

    override val commentView: TextView by lazy { binding.userComment }

    override val userName: TextView by lazy { binding.userName }

    private val binding: MediaCommentWidgetBinding

    private val rootBinding: MediaCommentRootBinding

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        binding = MediaCommentWidgetBinding.inflate(LayoutInflater.from(context), this, true)
        // Binds a second binding class to the same root, so both property sets refer to one view
        // tree.
        rootBinding = MediaCommentRootBinding.bind(binding.root)
    }

    /**
     * The margin is given in dp and converted, so 8 becomes 8 × density px. The cast requires the
     * root's layout params to be ConstraintLayout.LayoutParams.
     */
    fun setCommentEndMargin(margin: Int) {
        binding.root.updateLayoutParams<ConstraintLayout.LayoutParams> {
            marginEnd = DimensionUtils.convertDpToPx(
                margin,
                context
            )
        }
    }


}
