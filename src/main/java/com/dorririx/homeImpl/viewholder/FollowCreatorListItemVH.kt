/*
 * Inflates and binds one creator card: name, follow count, avatar, optional badge, a profile link
 * and a follow button. bind() fills every view, sets the click listeners again for the current
 * model, then draws the button for the model's follow state; refreshFollowState() redraws only the
 * button. A follow click never restyles the button itself. It reports the user id and the
 * requested new state to followListener, and the button changes only when one of these two methods
 * runs again with an updated model.
 */
package com.dorririx.homeImpl.viewholder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.getBadgeName
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.imageLoading.loadImageWithDefaults
import com.dorririx.core.models.follow.CreatorsModel
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.util.DeeplinkNavigator
import com.dorririx.homeImpl.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class FollowCreatorListItemVH constructor(
    private val parent: ViewGroup,
    private val followListener: (userId: String, isFollowed: Boolean) -> Unit
) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.follow_creator_list_item_vh, parent, false)
    ) {
    /**
     * Resolved on first access, which is the init block below, so the component must be ready
     * before any holder is built.
     */
    private val resourceProvider by lazy<ResourceProvider> {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    private val titleView = itemView.findViewById<TextView>(R.id.title)!!
    private val subtitleView = itemView.findViewById<TextView>(R.id.subtitle)!!
    private val followButton = itemView.findViewById<IconUnitView>(R.id.follow)!!
    private val avatarView = itemView.findViewById<ImageView>(R.id.img)!!
    private val badgeView = itemView.findViewById<ImageView>(R.id.user_badge_image)!!

    init {
        // Sets the default unfollowed look; bind() overwrites it through updateFollowState.
        followButton.setText(resourceProvider.getString(R.string.follow))
        followButton.setBackground(GradientDrawable().apply {
            setColor(resourceProvider.getColor(com.dorririx.common.R.color.watermelon))
            cornerRadius = CORNER_RADIUS.toFloat()
        })
    }

    fun bind(model: CreatorsModel?) {
        model ?: return
        titleView.setText(model.name)
        subtitleView.setText(model.followCount)
        avatarView.loadImageWithDefaults(model.circularImageUrl)
        // Asks for the 56x56 variant of the badge; when getBadgeName returns null, the badge view
        // is hidden so a recycled holder does not keep an old image.
        getBadgeName(model.badgeInfo, "56x56")?.also {
            badgeView.loadImageWithDefaults(it)
            badgeView.show()
        } ?: run {
            badgeView.hide()
        }
        // Listeners are set again on every bind so a recycled holder acts on its current model;
        // without a profileUrl or userId, a click does nothing.
        itemView.setOnClickListener {
            model.profileUrl?.also {
                DeeplinkNavigator.openUrl(parent.context, it)
            }
        }
        followButton.setOnClickListener {
            model.userId?.also {
                // The model is read at click time, so an unfollowed creator sends (userId, true)
                // and a followed one sends (userId, false).
                followListener.invoke(it, !model.isFollowed())
            }
        }
        updateFollowState(model.isFollowed())
    }

    fun refreshFollowState(model: CreatorsModel?) {
        model ?: return
        updateFollowState(model.isFollowed())
    }

    /**
     * Each call builds a new drawable with the same corner radius. Followed: white fill, a 1dp
     * follow_blue border and blue tick-plus-following text. Not followed: watermelon fill, no
     * border and white follow text.
     */
    private fun updateFollowState(isFollowed: Boolean) {
        if (isFollowed) {
            followButton.setBackground(GradientDrawable().apply {
                setColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
                cornerRadius = CORNER_RADIUS.toFloat()
                setStroke(DisplayUtils.dpToPxCeil(1f), resourceProvider.getColor(com.dorririx.common.R.color.follow_blue))
            })
            followButton.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.follow_blue))
            followButton.setText("${resourceProvider.getString(com.dorririx.common.R.string.icon_tick)} ${resourceProvider.getString(com.dorririx.common.R.string.following_text)}")
        } else {
            followButton.setBackground(GradientDrawable().apply {
                setColor(resourceProvider.getColor(com.dorririx.common.R.color.watermelon))
                cornerRadius = CORNER_RADIUS.toFloat()
                // A width of zero leaves the drawable with no visible border.
                setStroke(0, 0)
            })
            followButton.setTextColor(Color.WHITE)
            followButton.setText(resourceProvider.getString(R.string.follow))
        }
    }

    companion object {
        /**
         * Computed once, when the companion object is first used, as 6dp rounded up to whole
         * pixels.
         */
        private val CORNER_RADIUS = DisplayUtils.dpToPxCeil(6f)
    }
}
