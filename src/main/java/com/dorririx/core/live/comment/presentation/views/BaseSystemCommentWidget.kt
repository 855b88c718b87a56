/*
 * Binds a system comment into views the subclass supplies: a round user avatar, a level badge, a
 * name, the comment text and a combined name-and-comment line, with no media image. Each
 * updateView call sets every part again, so the widget can be rebound to new data. Taps on the
 * avatar, badge, name and combined line call onUserProfileClicked on the current listener only
 * when profileNavigation reports isAnalyticsEnabled.
 */
package com.dorririx.core.live.comment.presentation.views

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import app.comment.SystemCommentWidgetData
import app.comment.UserLevelData
import com.dorririx.common.R
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.di.IntentHandlerConfig
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setClickListener
import com.dorririx.common.extentions.show
import com.dorririx.core.live.comment.presentation.CommentViewListener

abstract class BaseSystemCommentWidget(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseCommentWidget<SystemCommentWidgetData>(context, attrs, defStyleAttr) {

    var commentViewListener: CommentViewListener? = null

    private val profileNavigationLazy = lazy {
        // Resolved at the first tap, since only click handlers read it; dependenciesProvider must
        // be set by then or the !! throws.
        CommonComponentHolder.dependenciesProvider!!.invoke().intentHandlerConfig
    }

    val profileNavigation: IntentHandlerConfig
        get() = profileNavigationLazy.value

    open override fun updateView(commentWidgetData: SystemCommentWidgetData) {
        // user image
        userImageView.loadImageInComments(commentWidgetData.commentData?.imageUrl, circleCrop = true,
                placeHolder = R.drawable.user_dummy_image, fallbackImage = R.drawable.user_dummy_image)
        // Reads commentViewListener when tapped, not when bound, so setCommentLister may come
        // after updateView.
        userImageView.setClickListener { if (profileNavigation.isAnalyticsEnabled) commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.commentData)) }

        // user level
        userLevelText.hide()
        // Without level data, the badge stays hidden from the line before.
        commentWidgetData.commentData?.userLevelData?.let {
            userLevelText.text = it.levelText
            userLevelText.background = UserLevelData.createDrawable(it, userLevelText.context)
            userLevelText.setClickListener { if (profileNavigation.isAnalyticsEnabled) commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.commentData)) }
            userLevelText.show()
        }

        // user name
        userName?.let {
            // Runs only when the subclass provides a name view; a null name clears the text.
            it.text = commentWidgetData.commentData?.userName
            it.setClickListener { if (profileNavigation.isAnalyticsEnabled) commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.commentData)) }
        }

        // user comment
        commentView?.text = commentWidgetData.commentData?.commentText

        // user name and comment
        userNameAndComment?.let {
            // For a user named "Ana" this is 3; with no name it falls back to 0.
            val indexToOmit = commentWidgetData.commentData?.userName?.length ?: 0
            val comment = commentWidgetData.commentData?.displayText?.trim()
            it.text = buildHighlightedText(indexToOmit, comment) { if (profileNavigation.isAnalyticsEnabled) commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.commentData)) }
            // Needed for clickable spans in the built text to react to taps.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun setCommentLister(commentViewListener: CommentViewListener?) {
        this.commentViewListener = commentViewListener
    }

    /**
     * Supplied by subclasses; the nullable views may be absent from a layout and are then skipped.
     */
    abstract val userImageView: ImageView

    abstract val userName: TextView?

    abstract val userLevelText: TextView

    abstract val commentView: TextView?

    abstract val userNameAndComment: TextView?
}
