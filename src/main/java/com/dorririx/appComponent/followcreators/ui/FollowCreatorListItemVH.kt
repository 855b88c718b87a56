/*
 * Row holder that shows a creator's name, follow count, avatar and optional badge, plus a follow
 * button with two looks. bind fills the row and sets click handlers that capture the item.
 * updateFollowState repaints only the button from item.isFollowing. Tapping the button passes the
 * userId and the opposite of isFollowing to the listener, and tapping the row opens profileUrl.
 */
package com.dorririx.appComponent.followcreators.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.appComponent.R
import com.dorririx.appComponent.feed.data.models.CreatorsModel
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setOnClick
import com.dorririx.common.extentions.show
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ImageUrlUtils
import com.dorririx.core.util.IntentUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class FollowCreatorListItemVH(private val parent: ViewGroup, private val followListener: (String, Boolean) -> Unit) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.follow_creator_list_item_vh, parent, false)) {

    /**
     * Although lazy, it is first read in init, so it is resolved when the holder is built.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.get().provideResourceProvider()
    }
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
    private val followButton: IconUnitView = itemView.findViewById(R.id.follow)
    private val imageView: ImageView = itemView.findViewById(R.id.img)
    private val badgeImageView: ImageView = itemView.findViewById(R.id.user_badge_image)

    /**
     * Starts in the not-following look: watermelon fill, rounded corners and the follow label.
     */
    init {
        val txtFollow = resourceProvider.getString(com.dorririx.platform.R.string.follow)
        followButton.setText(txtFollow)
        val followBtnShape = GradientDrawable()
        followBtnShape.setColor(resourceProvider.getColor(com.dorririx.common.R.color.watermelon))
        followBtnShape.cornerRadius = CORNER_RADIUS.toFloat()
        followButton.setBackground(followBtnShape)

    }

    /**
     * True gives a white fill, a 1dp follow_blue border, blue text and the tick-plus-following
     * label. False gives the watermelon fill, a zero-width stroke, white text and the follow
     * label. Both build a new drawable each call.
     */
    private fun applyFollowState(followState: Boolean) {
        if (followState) {
                val followBtnShape = GradientDrawable().apply {
                    setColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
                    cornerRadius = CORNER_RADIUS.toFloat()
                    setStroke(DimensionUtils.dpToPx(1.0f), resourceProvider.getColor(com.dorririx.common.R.color.follow_blue))
                }
                followButton.apply {
                    background = followBtnShape
                    setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.follow_blue))
                    // The label is the tick icon string and the following text, joined by a space.
                    val txtFollowing = "${resourceProvider.getString(com.dorririx.common.R.string.icon_tick)} ${resourceProvider.getString(com.dorririx.common.R.string.following_text)}"
                    setText(txtFollowing)
                }

        } else {
            val followBtnShape = GradientDrawable().apply {
                setColor(resourceProvider.getColor(com.dorririx.common.R.color.watermelon))
                cornerRadius = CORNER_RADIUS.toFloat()
                setStroke(0, 0)
            }
            followButton.apply {
                background = followBtnShape
                setTextColor(Color.WHITE)
                val txtFollow = resourceProvider.getString(com.dorririx.platform.R.string.follow)
                setText(txtFollow)
            }

        }
    }

    fun bind(item: CreatorsModel?) {
        // A null item leaves the row showing whatever it was last bound to.
        if (item == null) return
        titleView.text = item.name
        subtitleView.text = item.followCount
        imageView.loadImage(item.circularImageUrl)
        // The badge is requested at the "56x56" size. When there is no URL the view is hidden, so
        // a recycled row does not keep an earlier creator's badge.
        val creatorBadgUrl = ImageUrlUtils.getBadgeImageUrl(badgeInfo = item.badgeInfo, height = "56x56")
        if (creatorBadgUrl != null) {
            badgeImageView.loadImage(creatorBadgUrl)
            badgeImageView.show()
        } else {
            badgeImageView.hide()
        }
        // Both click handlers are set again on each bind, so they always act on the item currently
        // shown.
        itemView.setOnClick {
            item.profileUrl?.let { IntentUtils.openUrl(parent.context, it) }
        }
        followButton.setOnClick {
            // Without a userId the tap does nothing. Otherwise the requested state is the inverse,
            // e.g. isFollowing false sends true.
            item.userId?.let { followListener.invoke(it, !item.isFollowing) }
        }
        applyFollowState(item.isFollowing)
    }

    fun updateFollowState(item: CreatorsModel?) {
        if (item == null) return
        applyFollowState(item.isFollowing)
    }

    companion object {
        const val DEFAULT_SIZE = 8
        /**
         * The 6dp radius is turned into pixels once, when the companion is first used.
         */
        private val CORNER_RADIUS = DimensionUtils.dpToPx(6.0f)
    }
}
