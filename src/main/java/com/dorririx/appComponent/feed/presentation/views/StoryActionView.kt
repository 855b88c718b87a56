/*
 * Binds one story's action buttons (like, share, comment, music, edit, follow) from a
 * StoryBlockAction. Subclasses supply the concrete views, an orientation code and padding values.
 * clearViews resets texts, hides groups and pads the tap targets, and subclasses call it once
 * after their views exist. updateView then, for each action, asks StoryActionTextHelper for a text
 * and icon pair keyed by orientationType, sets visibility and routes clicks to the
 * StoryViewListener. Comment and music clicks are also logged through trackStoryAction.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.feed.domain.data.parser.StoryActionTextHelper
import com.dorririx.appComponent.feed.presentation.callback.StoryViewListener
import com.dorririx.appComponent.feed.utility.AppInstallUtils
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setSafeClickListener
import com.dorririx.common.extentions.show
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.common.user.UserManager
import com.dorririx.core.util.DeviceUtils
import com.dorririx.core.views.ImageTextWrapView
import com.dorririx.platform.base.extentions.isTrue
import common.util.setVisible
import com.dorririx.platform.live.page.presentation.viewlistener.LiveViewHelper
import er.FollowData
import hh.LikeData
import kh.EditActionData
import kh.StoryBlockAction
import kh.StoryBlockUtils
import kh.StoryItem
import nq.MoEngageManager
import v.NotificationParams

abstract class StoryActionView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first tracking call, not at construction; the non-null assertion throws if
     * AppComponentHolder has no dependencies set by then.
     */
    val moEngageManager: MoEngageManager by lazy {
        AppComponentHolder.dependencies()!!.invoke().moEngageManager
    }

    /**
     * Passed to every StoryActionTextHelper call except follow, so each subclass gets texts and
     * icons for its own layout.
     */
    abstract val orientationType: Int

    /**
     * Each action has four views: the group toggles visibility, the group view is the click target
     * and gets padding, and text and image show the helper's pair.
     */
    abstract val likeGroup: View
    abstract val likeGroupView: View
    abstract val likeText: TextView
    abstract val likeImage: ImageView

    abstract val shareGroup: View
    abstract val shareGroupView: View
    abstract val shareText: TextView
    abstract val shareImage: ImageView

    abstract val commentGroup: View
    abstract val commentGroupView: View
    abstract val commentText: TextView
    abstract val commentImage: ImageView

    abstract val musicGroup: View
    abstract val musicGroupView: View
    abstract val musicImgTextWrapView: ImageTextWrapView

    abstract val editGroup: View
    abstract val editGroupView: View
    abstract val editText: TextView
    abstract val editImage: ImageView

    /**
     * Follow views are nullable and every use goes through safe calls, so a subclass that returns
     * null simply gets no follow button.
     */
    abstract val followGroup: View?
    abstract val followGroupView: View?
    abstract val followText: TextView?
    abstract val followImage: ImageView?

    abstract val maxTranslation: Int
    /**
     * Padding in pixels that clearViews applies around every action's click target.
     */
    abstract val extraPadding: Int

    /**
     * Edit is not hidden or cleared here; its visibility is set only by updateView from
     * editData.visible.
     */
    fun clearViews() {
        commentText.text = null
        shareText.text = null
        likeText.text = null
        followText?.text = null
        shareGroup.hide()
        likeGroup.hide()
        commentGroup.hide()
        musicGroup.hide()
        followGroup?.hide()


        // The view itself is passed as the parent for every group view, and a null follow view is
        // passed through unchanged.
        DeviceUtils.applyExtraPadding(likeGroupView, this, extraPadding)
        DeviceUtils.applyExtraPadding(shareGroupView, this, extraPadding)
        DeviceUtils.applyExtraPadding(commentGroupView, this, extraPadding)
        DeviceUtils.applyExtraPadding(musicGroupView, this, extraPadding)
        DeviceUtils.applyExtraPadding(editGroupView, this, extraPadding)
        DeviceUtils.applyExtraPadding(followGroupView, this, extraPadding)
    }

    /**
     * show() runs before the null check, so a missing block or story leaves this view visible with
     * whatever was bound before.
     */
    open fun updateView(context: Context, block: StoryBlockAction?, listener: StoryViewListener?) {
        show()
        val story = block?.story ?: return

        val like = story.likeData
        val likeAction = StoryActionTextHelper.getLikeAction(like, orientationType)
        // Both conditions must hold: a visible like whose helper text is blank stays hidden, and
        // so does text with a hidden like.
        val likeVisible = !likeAction.first.isNullOrBlank() && like?.visible.isTrue()
        likeGroup.setVisible(likeVisible)
        likeText.text = likeAction.first
        likeImage.setImageResource(likeAction.second)

        if (like?.visible.isTrue())
            likeGroupView.setOnClickListener { handleLikeClick(listener, context, story, like, block, it) }

        val shareData = story.shareData
        // Checked on every bind; the result only changes which text and icon the share helper
        // returns.
        val isWhatsAppInstalled = AppInstallUtils.isAppInstalled(context, "com.whatsapp")
        val shareAction = StoryActionTextHelper.getShareAction(shareData, orientationType, isWhatsAppInstalled)
        shareGroup.setVisible(!shareAction.first.isNullOrBlank() && shareData?.visible.isTrue())
        shareText.text = shareAction.first
        shareImage.setImageResource(shareAction.second)
        if (shareData?.visible.isTrue())
            shareGroupView.setOnClickListener { handleShareClick(listener, story, block, it) }

        // A pending automatic share is consumed once and fired through the share button
        if (shareData?.visible.isTrue() && shareData?.autoShare.isTrue()) {
            // The flag is cleared before the click so binding the same story again does not share
            // twice; performClick runs the listener set just above, reaching handleShareClick.
            shareData?.autoShare = false
            shareGroupView.performClick()
        }

        val commentData = story.commentData
        val commentAction = StoryActionTextHelper.getCommentAction(commentData, orientationType)
        commentGroup.setVisible(!commentAction.first.isNullOrBlank() && commentData?.visible.isTrue())
        commentText.text = commentAction.first
        commentImage.setImageResource(commentAction.second)
        if (commentData?.visible.isTrue())
            // Tracking runs before the listener, so the event is logged even when no listener is
            // attached.
            commentGroupView.setSafeClickListener {
                trackStoryAction("comments_clicked", story)
                listener?.onComment(story.id)
            }

        val musicData = story.musicData
        val musicAction = StoryActionTextHelper.getMusicAction(musicData, orientationType)
        // Music visibility depends only on non-empty helper text, with no visible flag; text, icon
        // and click listener are set only in that case.
        val isMusicVisible = musicAction.first.isNotEmpty()
        musicGroup.setVisible(isMusicVisible)
        if (isMusicVisible) {
            musicImgTextWrapView.setText(musicAction.first)
            musicImgTextWrapView.setImageRes(musicAction.second)
            musicGroupView.setSafeClickListener {
                trackStoryAction("mix_clicked", story)
                listener?.onMusic(story.id, musicData!!)
            }
        }

        val editData = story.editData
        val editAction = StoryActionTextHelper.getEditAction(orientationType)
        // Unlike the other actions, the edit text, icon and click listener are set whatever the
        // visible flag says.
        val editDataVisible = editData.visible
        editGroup.setVisible(editDataVisible)
        editText.text = editAction.first
        editImage.setImageResource(editAction.second)
        editGroupView.setOnClickListener { handleEditClick(listener, editData, it) }

        val followData = story.followData
        val followAction = StoryActionTextHelper.getFollowAction(followData)
        // Shown only when the helper returns an action and the block is followable; an action on a
        // non-followable block still updates text and icon while staying hidden.
        followGroup?.setVisible(followAction != null && StoryBlockUtils.isFollowable(block))
        if (followAction != null) {
            followText?.text = followAction.text
            followImage?.background = followAction.background
            followImage?.setImageResource(followAction.iconRes)
            followImage?.setPadding(followAction.padding, followAction.padding, followAction.padding, followAction.padding)
        }
        // Set whenever the follow view exists, independent of visibility.
        followGroupView?.setOnClickListener { handleFollowClick(block, listener, context, followData, it) }

    }

    companion object {

        /**
         * Passes the story id, the like id if any and the block's share target on to the listener.
         */
        private fun handleLikeClick(listener: StoryViewListener?, context: Context, item: StoryItem, like: LikeData?, block: StoryBlockAction, view: View?) {
            listener?.onLike(context, item.id, like?.likeId, block.shareTarget)
        }

        private fun handleEditClick(listener: StoryViewListener?, edit: EditActionData, view: View?) {
            listener?.onEdit(edit.storyId)
        }

        private fun handleFollowClick(block: StoryBlockAction, listener: StoryViewListener?, context: Context, follow: FollowData?, view: View?) {
            // Does nothing unless the listener exposes a liveAction; the owner id, header
            // username, flow type and the fixed source "vertical_button" go to LiveViewHelper.
            val username = block.header?.user?.username
            val flowType = block.meta.type
            listener?.liveAction?.let {
                LiveViewHelper.handleAction(it, context, follow?.ownerId, username, "vertical_button", flowType)
            }
        }

        private fun handleShareClick(listener: StoryViewListener?, item: StoryItem, block: StoryBlockAction, view: View?) {
            // Share data is read again from block.story at click time rather than from item.
            listener?.onShare(item.id, block.shareTarget, block.story?.shareData)
        }
    }

    /**
     * Sends nothing when the story id is null; otherwise builds story_id plus user_eid and
     * story_owner_id when present, and logs the same name and params to both
     * DorririxTrackerWrapper and MoEngage using the view's application context.
     */
    private fun trackStoryAction(eventName: String, item: StoryItem) {
        item.id?.let { storyId ->
            val params = NotificationParams<String, String>()
            params.put("story_id", storyId)

            UserManager.getInstance().eid?.let {
                params.put("user_eid", it)
            }

            item.followData?.ownerId?.let {
                params.put("story_owner_id", it)
            }

            DorririxTrackerWrapper.logEvent(
                    eventName,
                    params
            )

            moEngageManager.trackEvent(
                    context.applicationContext,
                    eventName,
                    params
            )
        }
    }

}
