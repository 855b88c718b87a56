/*
 * Binds a media comment into views the subclass supplies: an optional media image, a round user
 * avatar, a name, a level badge, the comment text and a combined name-and-comment line. updateView
 * may run again on the same widget, so each part is reset before it is filled. Taps on the avatar,
 * name, badge and combined line call onUserProfileClicked on the current listener, but only while
 * profileNavigation reports isAnalyticsEnabled.
 */
package com.dorririx.core.live.comment.presentation.views

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import app.comment.MediaCommentWidgetData
import app.comment.UserLevelData
import com.dorririx.common.R
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.di.IntentHandlerConfig
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setClickListener
import com.dorririx.common.extentions.setTextOrHide
import com.dorririx.common.extentions.show
import com.dorririx.core.live.comment.presentation.CommentViewListener

abstract class BaseMediaCommentWidget(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseCommentWidget<MediaCommentWidgetData>(context, attrs, defStyleAttr) {

    var commentViewListener: CommentViewListener? = null

    private val profileNavigationLazy = lazy {
        // Only click handlers read this, so it is resolved at the first tap; a null
        // dependenciesProvider then throws NullPointerException.
        CommonComponentHolder.dependenciesProvider!!.invoke().intentHandlerConfig
    }

    val profileNavigation: IntentHandlerConfig
        get() = profileNavigationLazy.value

    open override fun updateView(commentWidgetData: MediaCommentWidgetData) {
        // media  view
        mediaView.hide()
        // The media view is hidden just before this, so rebinding data without a mediaUrl does not
        // leave the previous media visible.
        commentWidgetData.mediaCommentData?.mediaUrl?.let {
            mediaView.show()
            mediaView.loadImageInComments(it)
        }
        // user image
        userImageView.loadImageInComments(commentWidgetData.mediaCommentData?.imageUrl, circleCrop = true,
                placeHolder = R.drawable.user_dummy_image, fallbackImage = R.drawable.user_dummy_image)
        // The lambda captures this item but reads commentViewListener when tapped, so a listener
        // set after updateView still receives the click.
        userImageView.setClickListener { if (profileNavigation.isAnalyticsEnabled) commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.mediaCommentData)) }

        // user name
        userName?.let {
            it.text = commentWidgetData.mediaCommentData?.userName
            it.setClickListener { if (profileNavigation.isAnalyticsEnabled) commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.mediaCommentData)) }
        }

        // user comment
        commentView?.setTextOrHide(commentWidgetData.mediaCommentData?.commentText)

        // user level
        userLevelText.hide()
        // The badge stays hidden when there is no level data; its background is rebuilt from that
        // data on every bind.
        commentWidgetData.mediaCommentData?.userLevelData?.let {
            userLevelText.text = it.levelText
            userLevelText.background = UserLevelData.createDrawable(it, userLevelText.context)
            userLevelText.setClickListener { if (profileNavigation.isAnalyticsEnabled) commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.mediaCommentData)) }
            userLevelText.show()
        }

        // user name and comment
        userNameAndComment?.let {
            // Length of the user name, or 0 when there is none; a name of "Ana" gives 3, which is
            // passed to buildHighlightedText with the trimmed display text.
            val indexToOmit = commentWidgetData.mediaCommentData?.userName?.length ?: 0
            val comment = commentWidgetData.mediaCommentData?.getDisplayText()?.trim()
            it.text = buildHighlightedText(indexToOmit, comment) { if (profileNavigation.isAnalyticsEnabled) commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.mediaCommentData)) }
            // LinkMovementMethod lets clickable spans in the text receive taps.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun setCommentLister(commentViewListener: CommentViewListener?) {
        this.commentViewListener = commentViewListener
    }

    abstract val mediaView: ImageView

    abstract val userImageView: ImageView

    abstract val userName: TextView?

    abstract val userLevelText: TextView

    abstract val commentView: TextView?

    abstract val userNameAndComment: TextView?
}
