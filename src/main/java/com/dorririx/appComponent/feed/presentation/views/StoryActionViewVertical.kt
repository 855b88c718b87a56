/*
 * Supplies the vertical layout for the story action strip by inflating its own binding and handing
 * each like, share, comment, music, edit and follow view to the StoryActionView parent through
 * overridden properties. Kotlin runs these initializers in declaration order, so the binding is
 * built first, the overrides read from it, and the init block runs last.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import databinding.StoryActionVerticalBinding
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.views.ImageTextWrapView

class StoryActionViewVertical @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StoryActionView(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * view.
     */
    private val binding: StoryActionVerticalBinding =
        StoryActionVerticalBinding.inflate(LayoutInflater.from(context), this, true)

    override val likeGroup: Group = binding.likeGroup
    override val likeText: TextView = binding.likeText
    override val likeImage: ImageView = binding.likeImage
    override val likeGroupView: View = binding.likeGroupView

    override val shareGroup: Group = binding.shareGroup
    override val shareText: TextView = binding.shareText
    override val shareImage: ImageView = binding.shareImage
    override val shareGroupView: View = binding.shareGroupView

    override val commentGroup: Group = binding.commentGroup
    override val commentText: TextView = binding.commentText
    override val commentImage: ImageView = binding.commentImage
    override val commentGroupView: View = binding.commentGroupView

    override val musicGroup: Group = binding.musicGroup
    override val musicImgTextWrapView: ImageTextWrapView = binding.musicImage
    override val musicGroupView: View = binding.musicGroupView

    override val editGroup: Group = binding.editGroup
    override val editText: TextView = binding.editText
    override val editImage: ImageView = binding.editImage
    override val editGroupView: View = binding.editGroupView
    /**
     * Computed once at construction.
     */
    override val extraPadding: Int = DimensionUtils.dpToPx(6f)

    // 1 marks the vertical layout
    override val orientationType: Int = 1

    override val followGroup: View = binding.followGroup
    override val followImage: ImageView = binding.followImage
    override val followText: TextView = binding.followText
    override val followGroupView: View = binding.followGroupView
    /**
     * A getter, so it is recomputed on every read; half is truncated toward zero, e.g. 1081 gives
     * 540.
     */
    override val maxTranslation: Int get() = (DimensionUtils.getScreenSize() * 0.5).toInt()


    init {
        // Runs after every override is assigned; placed above them, those fields would still be
        // unset.
        clearViews()
    }

}
