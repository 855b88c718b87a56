/*
 * Renders a story's action buttons (like, share, comment, music mix, edit and follow) from a
 * StoryWidgetViewConfig and forwards taps to a StoryViewListener. Subclasses supply the concrete
 * views, padding and orientation code. resetViews clears and hides the groups and pads their touch
 * areas; bindView then fills each group from the config's likeHolder. Each section asks
 * StoryTextParser for a text and image pair and shows its group only when that section's
 * conditions hold. Comment and mix taps also log an analytics event.
 */
package com.dorririx.platform.feed.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.analytics.sender.AnalyticsSender
import com.dorririx.core.analytics.tracker.events.AnalyticsTracker
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.core.util.DimenUtils
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.core.views.ImageTextWrapView
import com.dorririx.platform.base.extentions.handleClick
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.platform.base.extentions.setSafeOnClickListener
import common.util.setVisible
import com.dorririx.platform.feed.domain.data.models.LikeHolder
import com.dorririx.platform.feed.domain.data.models.StoryLayoutUtils
import com.dorririx.platform.feed.domain.data.models.StoryWidgetViewConfig
import com.dorririx.platform.feed.domain.data.parser.StoryTextParser
import com.dorririx.platform.feed.presentation.callback.StoryViewListener

abstract class StoryActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,

) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract val likeGroup: View
    abstract val likeGroupView : View
    abstract val likeText: TextView
    abstract val likeImage: ImageView
    abstract val shareGroup: View
    abstract val shareGroupView : View
    abstract val shareText: TextView
    abstract val shareImage: ImageView
    abstract val commentGroup: View
    abstract val commentGroupView : View
    abstract val commentText: TextView
    abstract val commentImage: ImageView
    /**
     * The follow views are nullable so a layout can leave out the follow button; every use goes
     * through safe calls, which turn the follow section into no-ops.
     */
    abstract val followGroup : View?
    abstract val followGroupView : View?
    abstract val followText : TextView?
    abstract val followImage : ImageView?
    abstract val editGroup : View
    abstract val editGroupView : View
    abstract val editText : TextView
    abstract val editImage : ImageView
    abstract val musicGroup : View
    abstract val musicGroupView : View
    abstract val musicImgTextWrapView: ImageTextWrapView
    abstract val extraPadding : Int
    /**
     * Passed to every StoryTextParser call except parseFollow, so the parser can choose text and
     * icons for the layout's orientation.
     */
    abstract val orientationType : Int
    abstract val maxTranslation : Int

    /**
     * Returns without logging when the story has no id. user_eid and story_owner_id are added only
     * when present, and the same event name and map go to both AnalyticsTracker and
     * AnalyticsSender.
     */
    private fun logStoryEvent(eventType: String, storyData: LikeHolder) {
        val id = storyData.storyId ?: return
        val map = ArrayMap<String, String>().apply {
            put("story_id", id)
            LoginUserConfig.getInstance().userEid?.let { put("user_eid", it) }
            storyData.followState?.userId?.let { put("story_owner_id", it) }
        }
        AnalyticsTracker.logEvent(eventType, map)
        AnalyticsSender.send(context.applicationContext, eventType, map)
    }

    /**
     * Clears the counts and hides the like, share, comment, music and follow groups, and pads each
     * group's touch area. The edit group is not hidden here; bindView sets its visibility from
     * editData.
     */
    fun resetViews() {
        commentText.text = null
        shareText.text = null
        likeText.text = null
        followText?.text = null
        shareGroup.hide()
        likeGroup.hide()
        commentGroup.hide()

        musicGroup.hide()
        followGroup?.hide()

        DimenUtils.setExtraPadding(likeGroupView, this, extraPadding)
        DimenUtils.setExtraPadding(shareGroupView, this, extraPadding)
        DimenUtils.setExtraPadding(commentGroupView, this, extraPadding)
        DimenUtils.setExtraPadding(musicGroupView, this, extraPadding)

        DimenUtils.setExtraPadding(editGroupView, this, extraPadding)
        DimenUtils.setExtraPadding(followGroupView, this, extraPadding)
    }

    open fun bindView(widgetViewConfig: StoryWidgetViewConfig?, listener: StoryViewListener?) {
        // show() runs before the null check, so the view is made visible even when the config or
        // its likeHolder is null and nothing else gets bound.
        show()
        val icon = widgetViewConfig?.likeHolder ?: return


        /* =====LIKES===== */
        val likeData = icon.likeData
        val likeInfo = StoryTextParser.parseLike(likeData, orientationType)
        // The group is shown only when the parsed text is non-blank and isEnabled passes isTrue. A
        // zero-width blank label therefore hides the whole button.
        val likeNotNull = likeInfo.first.isNullOrBlank().not()
        likeGroup.setVisible(likeNotNull && isTrue(likeData?.isEnabled))
        likeText.text = likeInfo.first
        likeImage.setImageResource(likeInfo.second)
        if (isTrue(likeData?.isEnabled)) {
            likeGroupView.setOnClickListener {
                // The like tap reports the story id, the like id and the item's position in the
                // config.
                listener?.onLikeClicked(
                    icon.storyId,
                    likeData?.likeId,
                    widgetViewConfig.position
                )
            }
        }
        /* =====SHARES===== */
        val shareData = icon.shareData
        val shareInfo = StoryTextParser.parseShare(shareData, orientationType)
        val shareNotNull = shareInfo.first.isNullOrBlank().not()
        shareGroup.setVisible(shareNotNull && isTrue(shareData?.isEnabled))
        shareText.text = shareInfo.first
        shareImage.setImageResource(shareInfo.second)
        if (isTrue(shareData?.isEnabled)) {
            shareGroupView.setOnClickListener {
                listener?.onShareClicked(icon.storyId, widgetViewConfig.position)
            }
        } else {
            // Clearing the listener keeps a recycled view from running the previous story's share
            // handler once sharing is disabled.
            shareGroupView.setOnClickListener(null)
        }
        // The flag is reset before performClick so that binding the same data again does not share
        // a second time. performClick runs whatever listener was set just above, so the auto-share
        // reaches onShareClicked only when sharing is enabled.
        if (isTrue(shareData?.isAutoShare)) {
            shareData?.isAutoShare = false
            shareGroupView.performClick()
        }
        /* =====COMMENTS===== */
        val commentData = icon.commentData
        val commentInfo = StoryTextParser.parseComment(commentData, orientationType)
        val commentNotNull = commentInfo.first.isNullOrBlank().not()
        commentGroup.setVisible(commentNotNull && isTrue(commentData?.isEnabled))
        commentText.text = commentInfo.first
        commentImage.setImageResource(commentInfo.second)
        if (isTrue(commentData?.isEnabled)) {
            commentGroupView.setSafeOnClickListener {
                logStoryEvent("comments_clicked", icon)
                listener?.onCommentsClicked(icon.storyId)
            }
        }
        /* =====MIXES===== */
        val audioInfo = icon.audioInfo
        val info = StoryTextParser.parseMusic(audioInfo, orientationType)
        // Unlike the other groups, music has no enabled flag; it is shown whenever the parsed text
        // is non-empty.
        musicGroup.setVisible(info.first.isNotEmpty())
        if (info.first.isNotEmpty()) {
            musicImgTextWrapView.setText(info.first)
            musicImgTextWrapView.setImageRes(info.second)

            musicGroupView.setSafeOnClickListener {
                logStoryEvent("mix_clicked", icon)
                listener?.onMixClicked(icon.storyId, audioInfo!!)
            }
        }

        /* ==EDITS== */
        val editData = icon.editData

        // The edit label depends only on orientation, and its visibility comes solely from
        // editData.isEnabled.
        val editInfo = StoryTextParser.parseEdit(orientationType)

        editGroup.setVisible(editData.isEnabled)
        editText.text = editInfo.first
        editImage.setImageResource(editInfo.second)

        editGroupView.handleClick {
            listener?.onEditClicked(editData.id)
        }
        /* ==== FOLLOW UNFOLLOW */
        val followState = icon.followState
        val followUx = StoryTextParser.parseFollow(followState)

        // The follow button appears only when parseFollow returns a style and
        // StoryLayoutUtils.showFollow accepts the config. widgetViewConfig is non-null here
        // because the early return above already handled null.
        followGroup?.setVisible(
            followUx != null && widgetViewConfig.let {
                StoryLayoutUtils.showFollow(it)
            }
        )

        followUx?.let {
            followText?.text = it.text
            followImage?.background = it.background
            followImage?.setImageResource(it.imageRes)
            followImage?.setPadding(it.padding, it.padding, it.padding, it.padding)
        }
        // The tap passes the story owner's id, the suggested user's id, the fixed source
        // "vertical_button" and the layout type.
        followGroupView?.setOnClickListener {
            listener?.followSuggestListener?.onFollowClicked(
                followState?.userId,
                widgetViewConfig.productInfo?.suggestionUser?.id,
                "vertical_button",
                widgetViewConfig.layoutConfig.type
            )
        }

    }


}
