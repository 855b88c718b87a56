/*
 * Declares the views a profile details panel must expose and fills them from profile and follow
 * data through default methods. An implementation supplies only the widgets and the two mutable
 * properties. setProfileDetails writes text, images and visibility and wires the button clicks to
 * profileDetailsViewClick. setFollowStatus can later relabel the follow button alone.
 */
package com.dorririx.platform.live.profile.presentation.views

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setClickListener
import com.dorririx.common.extentions.show
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ImageUrlUtils
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.common.extentions.isTrue
import app.story2.FollowData
import account.ProfileData

interface ProfileDetailsView {

    val profileImage: ImageView
    val followersCount: TextView
    val followingCount: TextView
    val viewCount: TextView
    val userName: TextView
    val followButton: TextView
    val profileButton: TextView
    val about: TextView
    val badgeLayout: LinearLayout?
    val badgeImage: ImageView
    val badgeText: TextView?
    val badgeDate: TextView?
    var showBottomViews: Boolean
    var profileDetailsViewClick: ClickListener?

    fun setProfileDetails(details: ProfileData?) {
        // A null profile leaves every view exactly as it was.
        details ?: return

        userName.text = details.userName
        if (!details.about.isNullOrBlank()) {
            about.text = details.about
            about.show()
        } else {
            about.hide()
        }
        // A missing count is shown as the formatted value of zero rather than being hidden.
        followersCount.text = NumeralSystemFormatter.format(details.followersCount?.toLong() ?: 0L, true)
        followingCount.text = NumeralSystemFormatter.format(details.followingCount?.toLong() ?: 0L, true)
        viewCount.text = NumeralSystemFormatter.format(details.viewCount?.toLong() ?: 0L, true)
        profileImage.loadImage(details.imageUrl)
        val badge = details.badge
        if (badge != null) {
            badgeLayout?.show()
            badgeImage.loadImage(ImageUrlUtils.getImageUrl(badge, "56x56"))
            val text = badge.text
            // Text is shown only when the badge has text and the implementation supplies a
            // badgeText view; when the view is null, the hide call does nothing.
            if (text != null && badgeText != null) {
                badgeText?.text = text
                badgeText?.show()
            } else {
                badgeText?.hide()
            }
            val date = badge.date
            if (date != null && badgeDate != null) {
                badgeDate?.text = date
                badgeDate?.show()
            } else {
                badgeDate?.hide()
            }
        } else {
            badgeLayout?.hide()
        }

        // These lambdas read profileDetailsViewClick at tap time, so assigning it after this call
        // still takes effect; while it is null, taps do nothing.
        followButton.setClickListener {
            profileDetailsViewClick?.onFollowClick()
        }
        profileButton.setClickListener {
            profileDetailsViewClick?.onProfileClick()
        }
        // Button visibility follows showBottomViews only here, so changing that flag later has no
        // effect until setProfileDetails runs again.
        if (showBottomViews) {
            followButton.show()
            profileButton.show()
        } else {
            followButton.hide()
            profileButton.hide()
        }
    }

    fun setFollowStatus(followData: FollowData?) {
        // The following label is used only when isTrue reports isFollowing as true. The two labels
        // come from different R classes.
        val text = if (followData?.isFollowing.isTrue()) {
            AppContextHolder.getString(R.string.following_text)
        } else {
            AppContextHolder.getString(com.dorririx.platform.R.string.follow)
        }
        followButton.text = text
    }

    interface ClickListener {
        fun onProfileClick()
        fun onFollowClick()
    }
}
