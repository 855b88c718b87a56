/*
 * Supplies the vertical layout of the story action bar by inflating StoryActionVerticalBinding
 * into itself and handing the StoryActionView base class its like, share, comment, music, edit and
 * follow views through overridden properties read straight off the binding. Apart from the
 * binding, it holds only a fixed extra padding and a translation limit tied to screen height. The
 * binding has to exist before resetViews() runs in init, and the order in which the class is
 * declared ensures that.
 */
package com.dorririx.platform.feed.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.views.ImageTextWrapView
import com.dorririx.platform.databinding.StoryActionVerticalBinding

class StoryActionViewVertical @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StoryActionView(context, attrs, defStyleAttr) {

    /**
     * attachToParent is true, so the inflated views become children of this view. Kotlin runs
     * property initializers and init blocks in declaration order, so this is set before the init
     * block below.
     */
    private val binding = StoryActionVerticalBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    override val likeGroup: Group
        get() = binding.likeGroup
    override val likeText: TextView
        get() = binding.likeText
    override val likeImage: ImageView
        get() = binding.likeImage
    override val likeGroupView: View
        get() = binding.likeGroupView

    override val shareGroup: Group
        get() = binding.shareGroup
    override val shareText: TextView
        get() = binding.shareText
    override val shareImage: ImageView
        get() = binding.shareImage
    override val shareGroupView: View
        get() = binding.shareGroupView

    override val commentGroup: Group
        get() = binding.commentGroup
    override val commentText: TextView
        get() = binding.commentText
    override val commentImage: ImageView
        get() = binding.commentImage
    override val commentGroupView: View
        get() = binding.commentGroupView

    override val musicGroup: Group
        get() = binding.musicGroup
    /**
     * The music action is a single ImageTextWrapView taken from the binding's musicImage, not the
     * text and image pair the other actions use.
     */
    override val musicImgTextWrapView: ImageTextWrapView
        get() = binding.musicImage
    override val musicGroupView: View
        get() = binding.musicGroupView

    override val editGroup: Group
        get() = binding.editGroup
    override val editText: TextView
        get() = binding.editText
    override val editImage: ImageView
        get() = binding.editImage
    override val editGroupView: View
        get() = binding.editGroupView

    /**
     * Converted from dp once at construction and kept for the life of the view.
     */
    override val extraPadding: Int = DimensionUtils.dpToPx(6F)

    // orientation type of the vertical layout
    override val orientationType: Int
        get() = 1
    override val followGroup: View
        get() = binding.followGroup
    override val followImage: ImageView
        get() = binding.followImage
    override val followText: TextView
        get() = binding.followText
    override val followGroupView: View
        get() = binding.followGroupView
    /**
     * Recomputed on each read, half the screen height truncated to an Int, so a 2001 px screen
     * height gives 1000.
     */
    override val maxTranslation: Int
        get() = (DimensionUtils.getScreenHeight() * 0.5).toInt()

    init {
        // Placed after every property so the binding is ready before resetViews() is called.
        resetViews()
    }
}
