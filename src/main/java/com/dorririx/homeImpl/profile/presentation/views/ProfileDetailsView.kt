/*
 * Interface whose default methods fill a profile card from ProfileInfoDataModel and FollowData;
 * implementers only supply the views and two pieces of state. bindModel sets the name, the about
 * text, the counts, the avatar and an optional badge. It also wires both buttons to the click
 * listener and applies the bottom-views flag. bindFollowState only changes the follow button
 * label.
 */
package com.dorririx.homeImpl.profile.presentation.views

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setOnClick
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.BadgeUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.imageLoading.loadImageWithDefaults
import app.story2.FollowData
import profile.model.ProfileInfoDataModel

interface ProfileDetailsView {

    fun getUserName(): TextView
    fun getAbout(): TextView
    fun getFollowersCount(): TextView
    fun getFollowingCount(): TextView
    fun getViewCount(): TextView
    fun getProfileImage(): ImageView
    /**
     * Nullable getters let an implementer's layout leave these views out; bindModel calls them
     * only through safe calls.
     */
    fun getBadgeLayout(): LinearLayout?
    fun getBadgeImage(): ImageView
    fun getBadgeText(): TextView?
    fun getBadgeDate(): TextView?
    fun getFollowButton(): TextView
    fun getProfileButton(): TextView
    fun getProfileDetailsViewClick(): ProfileDetailsViewClickListener?
    fun getShowBottomViews(): Boolean

    /**
     * A null model returns at once, so whatever was shown before stays on screen.
     */
    fun bindModel(model: ProfileInfoDataModel?) {
        if (model == null) {
            return
        }
        getUserName().text = model.username

        val about = model.about
        // Blank or missing about text hides the view instead of leaving an empty line.
        if (!about.isNullOrBlank()) {
            getAbout().text = about
            getAbout().show()
        } else {
            getAbout().hide()
        }

        // Each missing count is shown as zero, formatted by NumeralSystemFormatter with the true
        // flag.
        getFollowersCount().text =
            NumeralSystemFormatter.formatCount(model.followers?.toLong() ?: 0, true)
        getFollowingCount().text =
            NumeralSystemFormatter.formatCount(model.followingCount?.toLong() ?: 0, true)
        getViewCount().text =
            NumeralSystemFormatter.formatCount(model.asViews?.toLong() ?: 0, true)
        getProfileImage().loadImageWithDefaults(model.image)

        val badgeInfo = model.badgeInfo
        // With a badge, its text and date are each shown only when present and hidden otherwise,
        // so an earlier badge's values don't linger; without a badge the whole layout is hidden.
        if (badgeInfo != null) {
            getBadgeLayout()?.show()
            // The badge image name is built from badgeInfo with the size string 56x56.
            getBadgeImage().loadImageWithDefaults(BadgeUtils.getBadgeName(badgeInfo, "56x56"))
            badgeInfo.text?.let { text ->
                getBadgeText()?.text = text
                getBadgeText()?.show()
            } ?: getBadgeText()?.hide()

            badgeInfo.date?.let { date ->
                getBadgeDate()?.text = date
                getBadgeDate()?.show()
            } ?: getBadgeDate()?.hide()
        } else {
            getBadgeLayout()?.hide()
        }

        // The handlers look up the click listener on each tap, so a listener set after binding
        // still works, and a null one makes taps do nothing.
        getFollowButton().setOnClick { getProfileDetailsViewClick()?.onFollowClick() }
        getProfileButton().setOnClick { getProfileDetailsViewClick()?.onProfileClick() }

        // Button visibility is set again on every bind from the current flag, so change the flag
        // before calling bindModel.
        if (getShowBottomViews()) {
            getFollowButton().show()
            getProfileButton().show()
        } else {
            getFollowButton().hide()
            getProfileButton().hide()
        }
    }

    fun bindFollowState(followData: FollowData?) {
        // The followed label comes from the common module's strings and the follow label from this
        // module's.
        if (followData?.isFollowed.orFalse()) {
            getFollowButton().text =
                FragmentUtils.appContext.getString(R.string.following_text)
        } else {
            getFollowButton().text =
                FragmentUtils.appContext.getString(com.dorririx.homeImpl.R.string.follow)
        }
    }

    /**
     * Receives the taps on the follow and profile buttons wired in bindModel.
     */
    interface ProfileDetailsViewClickListener {
        fun onFollowClick()
        fun onProfileClick()
    }
}
