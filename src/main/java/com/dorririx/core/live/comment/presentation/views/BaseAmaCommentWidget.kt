/*
 * Base for AMA comment rows, where subclasses supply the views and this class fills them.
 * updateView sets the views from an AmaCommentWidgetData and wires the avatar tap to the listener
 * stored by setCommentLister. It shows the notification view only to the logged-in author of a
 * comment whose moderation status is "rj". styleAskQueueLabel gives the optional queue label a
 * white background with rounded top corners.
 */
package com.dorririx.core.live.comment.presentation.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.comment.AmaCommentWidgetData
import com.dorririx.common.R
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.di.IntentHandlerConfig
import com.dorririx.common.extentions.setClickListener
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.live.comment.presentation.CommentViewListener

abstract class BaseAmaCommentWidget(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : BaseCommentWidget<AmaCommentWidgetData>(context, attrs, defStyleAttr) {


    var commentViewListener: CommentViewListener? = null

    /**
     * Resolved on first access, which is the first avatar tap; the !! throws if the dependencies
     * provider is not set.
     */
    val profileNavigation : IntentHandlerConfig by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().intentHandlerConfig
    }

    abstract val amaNotificationView: TextView?
    abstract val commentRoot: View
    abstract val userImageView: ImageView
    abstract val userName: TextView
    abstract val userComment: TextView
    abstract val askQueueLabel: View?

    override fun updateView(commentWidgetData: AmaCommentWidgetData) {
        // Passes user_dummy_image for both drawable arguments; a null amaCommentData gives a null
        // URL.
        userImageView.loadImageInComments(
            commentWidgetData.amaCommentData?.imageUrl,
            true,
            R.drawable.user_dummy_image,
            R.drawable.user_dummy_image
        )
        userImageView.setClickListener {
            // A tap is forwarded only when isAnalyticsEnabled is true and a listener is set;
            // otherwise it does nothing.
            if (profileNavigation.isAnalyticsEnabled) {
                commentViewListener?.onUserProfileClicked(extractCommentText(commentWidgetData.amaCommentData))
            }
        }
        userName.text = commentWidgetData.amaCommentData?.userName
        userComment.text = commentWidgetData.amaCommentData?.amaText

        updateAmaQueueView(commentWidgetData)
    }

    fun styleAskQueueLabel() {
        // Does nothing when the subclass has no queue label.
        askQueueLabel?.apply {
            val radius = DisplayUtils.dpToPxCeil(8f).toFloat()
            background = GradientDrawable().apply {
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners get the 8dp radius.
                cornerRadii = floatArrayOf(
                    radius,
                    radius,
                    radius,
                    radius,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f
                )
                setColor(resourceProvider.getColor(R.color.white))
            }
        }

    }

    private fun updateAmaQueueView(commentWidgetData: AmaCommentWidgetData?) {

        val loginUserConfig by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }
        val loginUserId: String? = loginUserConfig.id

        // Example: logged-in id "42", comment profileId "42" and status "rj" shows the view; a
        // different profileId, any other status or no logged-in id hides it.
        amaNotificationView?.visibility = if (loginUserId != null) {
            if (commentWidgetData?.amaCommentData?.profileId == loginUserId && commentWidgetData.amaCommentData?.moderationStatus == "rj") {
                VISIBLE
            }else{
                GONE
            }
        } else GONE
    }

    /**
     * The avatar click handler reads this field at tap time, so a listener set after updateView
     * still receives taps.
     */
    override fun setCommentLister(commentViewListener: CommentViewListener?) {
        this.commentViewListener = commentViewListener
    }
}
