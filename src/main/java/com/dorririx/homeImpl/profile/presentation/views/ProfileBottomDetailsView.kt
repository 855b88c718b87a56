/*
 * Constraint layout that implements ProfileDetailsView by handing out views from its inflated
 * binding. The interface's default bindModel and bindFollowState do the actual filling. Callers
 * push data through updateModel and updateFollowState. The click listener and the bottom-views
 * flag are stored here, and the interface reads them back while binding. Backgrounds for the
 * badge, the profile button and the follow button are built in code once, when the binding is
 * created.
 */
package com.dorririx.homeImpl.profile.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ui.binding.ProfileBottomDetailsBinding
import com.dorririx.common.utils.DisplayUtils
import app.story2.FollowData
import profile.model.ProfileInfoDataModel

@Suppress("unused")
open class ProfileBottomDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : ConstraintLayout(context, attrs, defStyleAttr), ProfileDetailsView {

    /**
     * Read by the button handlers at tap time, so a listener replaced after binding still takes
     * effect.
     */
    private var detailsClickListener: ProfileDetailsView.ProfileDetailsViewClickListener? = null
    /**
     * Styling sits inside also, so the backgrounds are applied during construction, right after
     * the views are inflated.
     */
    private val binding =
        ProfileBottomDetailsBinding.inflate(LayoutInflater.from(context), this, true).also {
            val badge = it.badgeLayout
            // Solid fill with 8dp corners for the badge strip.
            val back1 = GradientDrawable().apply {
                setColor(Color.parseColor("#313141"))
                cornerRadius = DisplayUtils.dpToPxCeil(8f).toFloat()
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
            }
            badge.background = back1

            val profileButton = it.profileButton
            // Outline-only look: a 1dp white stroke around a transparent fill, with 8dp corners.
            val back2 = GradientDrawable().apply {
                setStroke(DisplayUtils.dpToPxCeil(1f), Color.WHITE)
                cornerRadius = DisplayUtils.dpToPxCeil(8f).toFloat()
                setColor(Color.TRANSPARENT)
            }
            profileButton.background = back2

            val followButton = it.followButton
            // Solid fill with the same 8dp corners as the other two backgrounds.
            val back3 = GradientDrawable().apply {
                cornerRadius = DisplayUtils.dpToPxCeil(8f).toFloat()
                setColor(Color.parseColor("#ed2856"))
            }
            followButton.background = back3
        }

    private var profileId: String? = null
    /**
     * Defaults to true, so the follow and profile buttons show unless the owner turns them off.
     */
    private var bottomViewsVisible = true

    /**
     * The stored listener is exposed through the interface, so bindModel's click handlers can
     * reach it.
     */
    override fun getProfileDetailsViewClick() = detailsClickListener

    open fun setProfileDetailsViewClick(listener: ProfileDetailsView.ProfileDetailsViewClickListener?) {
        this.detailsClickListener = listener
    }

    override fun getShowBottomViews(): Boolean {
        return bottomViewsVisible
    }

    /**
     * Only stores the flag; the buttons change at the next bindModel, so call this before
     * updateModel.
     */
    open fun setShowBottomViews(show: Boolean) {
        bottomViewsVisible = show
    }

    /**
     * Binds first, then records the id; a null model leaves the views as they were but clears the
     * stored id.
     */
    open fun updateModel(model: ProfileInfoDataModel?) {
        bindModel(model)
        profileId = model?.id
    }

    /**
     * Only the follow button label changes; its click handler is set by bindModel.
     */
    open fun updateFollowState(followData: FollowData?) {
        bindFollowState(followData)
    }

    override fun getAbout(): TextView {
        return binding.about
    }

    override fun getBadgeDate(): TextView {
        return binding.badgeDate
    }

    override fun getBadgeImage(): ImageView {
        return binding.userBadgeImage
    }

    /**
     * Nullable in the interface, and bindModel reaches it only through safe calls.
     */
    override fun getBadgeLayout(): LinearLayout? {
        return binding.badgeLayout
    }

    override fun getBadgeText(): TextView {
        return binding.badgeText
    }

    override fun getFollowButton(): TextView {
        return binding.followButton
    }

    override fun getFollowersCount(): TextView {
        return binding.followersCount
    }

    override fun getFollowingCount(): TextView {
        return binding.followingCount
    }

    override fun getProfileButton(): TextView {
        return binding.profileButton
    }

    override fun getProfileImage(): ImageView {
        return binding.profileImage
    }

    override fun getUserName(): TextView {
        return binding.userName
    }

    override fun getViewCount(): TextView {
        return binding.viewCount
    }

    /**
     * Sets the id without binding a model or touching any view.
     */
    open fun setId(id: String?) {
        profileId = id
    }
}
