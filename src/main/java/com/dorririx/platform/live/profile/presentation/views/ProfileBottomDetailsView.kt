/*
 * Supplies the concrete views for the ProfileDetailsView interface from an inflated layout, and
 * styles the badge and button backgrounds in code. Each interface property is a getter onto the
 * binding. As a result, the interface's default setProfileDetails and setFollowStatus write
 * straight into these views. The class also keeps an id, which is refreshed on each
 * setProfileDetails call or set directly through setId.
 */
package com.dorririx.platform.live.profile.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.live.profile.presentation.views.ProfileDetailsView.ClickListener
import ui.binding.ProfileBottomDetailsBinding
import account.ProfileData

class ProfileBottomDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : ConstraintLayout(context, attrs, defStyleAttr), ProfileDetailsView {

    private val binding = ProfileBottomDetailsBinding.inflate(LayoutInflater.from(context), this, true)

    private var id: String? = null

    /**
     * Defaults to true, so the follow and profile buttons are shown unless this is set to false
     * before setProfileDetails runs.
     */
    override var showBottomViews: Boolean = true

    override var profileDetailsViewClick: ClickListener? = null

    override val profileImage: ImageView
        get() = binding.profileImage
    override val followersCount: TextView
        get() = binding.followersCount
    override val followingCount: TextView
        get() = binding.followingCount
    override val viewCount: TextView
        get() = binding.viewCount
    override val userName: TextView
        get() = binding.userName
    override val followButton: TextView
        get() = binding.followButton
    override val profileButton: TextView
        get() = binding.profileButton
    override val about: TextView
        get() = binding.about
    /**
     * Typed nullable to satisfy the interface, though init styles it without a null check, so here
     * it is always present.
     */
    override val badgeLayout: LinearLayout?
        get() = binding.badgeLayout
    override val badgeImage: ImageView
        get() = binding.userBadgeImage
    override val badgeText: TextView
        get() = binding.badgeText
    override val badgeDate: TextView
        get() = binding.badgeDate

    /**
     * Corner radii are converted from dp so the rounded shapes keep the same physical size across
     * screen densities.
     */
    init {
        binding.badgeLayout.apply {
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#313141"))
                cornerRadius = DimensionUtils.dpToPx(8f).toFloat()
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
            }
        }
        binding.profileButton.apply {
            background = GradientDrawable().apply {
                // Outlined with a 1 dp white stroke on a transparent fill, unlike the solid fill
                // given to the follow button below.
                setStroke(DimensionUtils.dpToPx(1f), Color.WHITE)
                cornerRadius = DimensionUtils.dpToPx(8f).toFloat()
                setColor(Color.TRANSPARENT)
            }
        }
        binding.followButton.apply {
            background = GradientDrawable().apply {
                cornerRadius = DimensionUtils.dpToPx(8f).toFloat()
                setColor(Color.parseColor("#ed2856"))
            }
        }
    }

    /**
     * Runs the interface's default fill first. If details is null, that default returns without
     * touching any view, but the id is still overwritten with null here.
     */
    override fun setProfileDetails(details: ProfileData?) {
        super.setProfileDetails(details)
        id = details?.id
    }

    fun setId(id: String?) {
        this.id = id
    }
}
