/*
 * Binds a TextCommentWidgetData to the avatar, level badge, name, comment and combined
 * name-plus-comment views that subclasses supply through the abstract getters; a null from a
 * nullable getter skips that part. updateView fills each view and routes user-element taps to
 * commentViewListener with the id from extractCommentText. It stores the data afterwards, then
 * applies the inappropriate styling last, because that styling must override the moderation colour
 * set earlier. The listener comes in through setCommentLister and is read only when a tap happens.
 */
package com.dorririx.core.live.comment.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.comment.TextCommentWidgetData
import app.comment.TextCommentData
import app.comment.UserLevelData
import com.dorririx.common.R
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.di.IntentHandlerConfig
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setClickListener
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.live.comment.presentation.CommentViewListener
import com.dorririx.core.live.comment.presentation.LiveCommentModerationStateHelper

abstract class BaseTextCommentWidget(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    BaseCommentWidget<TextCommentWidgetData>(context, attrs, defStyleAttr) {

    /**
     * Read inside each click lambda at tap time, so a listener set after updateView still receives
     * taps.
     */
    var commentViewListener: CommentViewListener? = null
    /**
     * Holds the most recently bound comment; updateView assigns it only after every view is
     * filled.
     */
    var textCommentData: TextCommentData? = null
    /**
     * Only the click lambdas touch this, so it is resolved on the first tap; the !! throws if
     * CommonComponentHolder has no provider by then.
     */
    val profileNavigation: IntentHandlerConfig by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().intentHandlerConfig
    }

    /**
     * The avatar and level views must always exist; the nullable getters let a layout leave out
     * the name, comment, combined text, root or profanity views.
     */
    abstract fun getUserImageView(): ImageView
    abstract fun getUserLevelText(): TextView
    abstract fun getUserName(): TextView?
    abstract fun getUserNameAndComment(): TextView?
    abstract fun getCommentView(): TextView?
    abstract fun getCommentRoot(): View?
    abstract fun getProfanityView(): View?

    override fun updateView(commentWidgetData: TextCommentWidgetData) {
        getUserImageView().apply {
            show()
            // The same dummy drawable is passed for both fallback arguments.
            loadImageInComments(
                commentWidgetData.textCommentData?.imageUrl,
                true,
                R.drawable.user_dummy_image,
                R.drawable.user_dummy_image
            )
            setClickListener {
                // Profile clicks reach the listener only while isAnalyticsEnabled is true; the
                // same check guards every clickable user element below.
                if(profileNavigation.isAnalyticsEnabled) {
                    commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.textCommentData))
                }
            }
        }

        getUserLevelText().apply {
            // Hiding first means a badge from an earlier binding does not stay visible when this
            // comment has no userLevelData; the badge is shown again only inside also.
            hide()
            commentWidgetData.textCommentData?.userLevelData?.also {
                text = it.levelText
                background = UserLevelData.createDrawable(it, context)
                setClickListener {
                    if(profileNavigation.isAnalyticsEnabled) {
                        commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.textCommentData))
                    }
                }
                show()
                show()
            }

        }

        getUserName()?.apply {
            text = commentWidgetData.textCommentData?.userName
            show()
            setClickListener {
                if(profileNavigation.isAnalyticsEnabled) {
                    commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.textCommentData))
                }
            }
        }

            getCommentView()?.apply {
                // The colour depends on the moderation state named by getName(); for inappropriate
                // comments the colour is replaced with white further down.
                setTextColor(
                    LiveCommentModerationStateHelper
                        .getColorForModerationState(commentWidgetData.getName())
                )
                text = commentWidgetData.textCommentData?.commentText
            }

        getUserNameAndComment()?.apply {
            // The highlight length is the user name's length, or 0 when the name is null. With
            // userName "Ana" and displayText "Ana hello", "Ana" becomes the white, extra-bold,
            // tappable part. If the trimmed text is shorter than the name, no span is applied.
            text = buildHighlightedText(commentWidgetData.textCommentData?.userName?.length?: 0, commentWidgetData.textCommentData?.displayText?.trim()) {
                if(profileNavigation.isAnalyticsEnabled) {
                    commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.textCommentData))
                }
            }
            // Without LinkMovementMethod the TextView would not forward taps to the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
        }

        this.textCommentData = commentWidgetData.textCommentData

        // The else branch does not reset the text colour, because updateView sets it from the
        // moderation state on every call.
        if (commentWidgetData.textCommentData?.isInappropriate == true) {
            getCommentRoot()?.apply {
                val drawable = GradientDrawable()
                // A 4dp rounded tint is drawn behind the whole comment.
                drawable.setColor(resourceProvider.getColor(R.color.strawberry_o_54))
                drawable.cornerRadius = DisplayUtils.dpToPxCeil(4F).toFloat()
                background =drawable
            }
            getCommentView()?.apply {
                setTextColor(Color.WHITE)
            }
            getProfanityView()?.show()
        } else {
            getCommentRoot()?.apply {
                // Clearing the background and hiding the profanity view undo the styling left by
                // an earlier inappropriate comment.
                background = null
            }
            getProfanityView()?.hide()
        }
    }

    override fun setCommentLister(commentViewListener: CommentViewListener?) {
        this.commentViewListener = commentViewListener
    }
}
