/*
 * Horizontal variant of the story action bar. It inflates StoryActionBinding into itself and maps
 * the binding's views onto the abstract members. All follow views are null, so no follow button
 * appears. Construction ends with clearViews, and each updateView binds the story button before
 * the shared action binding.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import ch.StoryActionBinding
import com.dorririx.appComponent.feed.presentation.callback.StoryViewListener
import com.dorririx.common.utils.DimensionUtils
import kh.StoryBlockAction
import android.view.View

class StoryActionViewHorizontal @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : StoryActionView(context, attrs, defStyleAttr) {

    /**
     * Inflated attached to this view; the overrides below read it, so it must stay declared above
     * them.
     */
    private val binding: StoryActionBinding = StoryActionBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Orientation code 0 selects the helper texts and icons used for this layout.
     */
    override val orientationType: Int = 0

    /**
     * Null follow views make the base class skip follow binding and padding entirely.
     */
    override val followGroup: View? = null
    override val followText: TextView? = null
    override val followImage: ImageView? = null
    override val followGroupView: View? = null

    override val likeGroup: Group = binding.likeGroup
    override val likeText = binding.likeText
    override val likeImage = binding.likeImage
    override val likeGroupView = binding.likeGroupView

    override val shareGroup = binding.shareGroup
    override val shareText = binding.shareText
    override val shareImage = binding.shareImage
    override val shareGroupView = binding.shareGroupView

    override val commentGroup = binding.commentGroup
    override val commentText = binding.commentText
    override val commentImage = binding.commentImage
    override val commentGroupView = binding.commentGroupView

    override val musicGroup = binding.musicGroup
    override val musicImgTextWrapView = binding.musicImage
    override val musicGroupView = binding.musicGroupView

    override val editGroup = binding.editGroup
    override val editText = binding.editText
    override val editImage = binding.editImage
    override val editGroupView = binding.editGroupView

    /**
     * Recomputed on every read as 30% of screen width, e.g. 1080 px gives 324.
     */
    override val maxTranslation: Int
        get() = (DimensionUtils.getScreenWidth() * 0.3).toInt()
    /**
     * Converted once at construction; clearViews uses it to pad each click target.
     */
    override val extraPadding: Int = DimensionUtils.dpToPx(3f)

    /**
     * Runs after all property initializers above, so clearViews sees bound views rather than
     * uninitialized overrides.
     */
    init {
        clearViews()
    }

    override fun updateView(context: Context, block: StoryBlockAction?, listener: StoryViewListener?) {
        // Bound before the base call, so the story button is updated even when the base returns
        // early for a missing story.
        StoryButtonHelper.bind(binding.storyButton, listener, block)
        super.updateView(context, block, listener)
    }
}
