/*
 * Horizontal variant of StoryActionView that inflates its own layout and maps each abstract view
 * to a view in that binding. This layout has no follow button, so all four follow members are
 * null. It uses orientation code 0 and 3dp of extra touch padding, and it resets its views once at
 * construction.
 */
package com.dorririx.platform.feed.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.databinding.StoryActionHorizonalViewBinding
import com.dorririx.platform.feed.domain.data.models.StoryWidgetViewConfig
import com.dorririx.platform.feed.presentation.callback.StoryViewListener

class StoryActionViewHorizontal @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : StoryActionView(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated straight into this view. The binding must be declared before the
     * overrides, because property initializers run in order and the overrides read it.
     */
    private val binding = StoryActionHorizonalViewBinding.inflate(LayoutInflater.from(context), this, true)

    override val likeGroup = binding.likeGroup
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

    override val musicImgTextWrapView  = binding.musicImage
    override val musicGroupView = binding.musicGroupView
    override val followGroup: View? = null
    override val followGroupView: View? = null
    override val followText: TextView? = null
    override val followImage: ImageView? = null
    override val editGroup = binding.editGroup
    override val editText = binding.editText
    override val editImage = binding.editImage
    override val editGroupView = binding.editGroupView
    override val extraPadding = DimensionUtils.dpToPx(3f)
    override val orientationType = 0
    /**
     * Recomputed on every read. For example, a screen 1080 px wide gives 324.
     */
    override val maxTranslation: Int
        get() = (DimensionUtils.getScreenWidth() * 0.3).toInt()

    init {
        // This call is safe here because init runs after all the override initializers above. The
        // same call from the base class's init would read the overrides before they were set.
        resetViews()
    }

    override fun bindView(widgetViewConfig: StoryWidgetViewConfig?, listener: StoryViewListener?) {
        // The helper is attached before the base binding runs, so it is wired up even when the
        // config is null and the base method returns early.
        CollapsingTabHelper.attach(binding.storyButton, listener, widgetViewConfig)
        super.bindView(widgetViewConfig, listener)
    }
}
