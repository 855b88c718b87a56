/*
 * Shows a full-screen view for when a live user is offline. It has two lines of styled text, the
 * user's profile card, a channel title and a background image loaded from the live config.
 * setupView builds the data binding and loads the image. showOfflineView makes the view visible,
 * binds the profile and starts a five-second countdown that opens notifications when it ends.
 * Pausing, hiding or tapping the notification button cancels that countdown. performResume reloads
 * data. Every step reads the shared liveWidgetViewConfig from BaseLiveHeaderView.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import callback.Callback
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.di.NotificationNavigation
import com.dorririx.common.di.ProfileNavigation
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.common.utils.ContextUtils
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ShapeUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import com.dorririx.platform.base.extentions.emptyIfNull
import com.dorririx.common.extentions.isTrue
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.data.source.FollowDataSource
import com.dorririx.platform.live.page.presentation.liveviews.databinding.LiveOfflineDataBinding
import com.dorririx.platform.live.profile.presentation.views.ProfileDetailsView
import app.story2.FollowData
import formatter.LiveTimestampFormatter
import kotlinx.coroutines.launch
import liveheader.BaseLiveHeaderView
import livewidget.OfflineStateView
import profile.ProfileDetails
import resource.ResourceProvider
import viewbinding.LiveUserOfflineBinding

class LiveUserOfflineView(
    context: Context,
    attributeSet: AttributeSet?
) : BaseLiveHeaderView(context, attributeSet), OfflineStateView, ProfileDetailsView {

    /**
     * Assigned once in init; every view getter below returns one of its child views.
     */
    val binding: LiveUserOfflineBinding

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    /**
     * Stays null until setupView runs, so a performResume before that loads nothing.
     */
    var dataBinding: LiveOfflineDataBinding? = null

    private var userId: String? = null

    private var badgeText: TextView? = null

    private var badgeDate: TextView? = null

    private var badgeLayout: LinearLayout? = null

    /**
     * Computed once at construction. If the context flag is false,
     * PlatformComponentHolder.componentFlow must already be set, or the !! throws while the view
     * is being built.
     */
    private val offlineEnabled =
            if (ContextUtils.isOfflineEnabled(context)) {
                true
            } else {
                val componentFlow = PlatformComponentHolder.componentFlow
                componentFlow!!.invoke().appConfig().isOfflineEnabled()
            }

    /**
     * Resolved on first use, not at construction, so componentProvider only has to be set by then.
     */
    val notificationNavigation: NotificationNavigation by lazy {
        CommonComponentHolder.componentProvider!!.invoke().notificationNavigation()
    }

    private val profileNavigation: ProfileNavigation by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().profileNavigation()
    }

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        binding = LiveUserOfflineBinding.inflate(
            LayoutInflater.from(context),
            this
        )
        binding.closeButton.setOnClickListener(this::onPrimaryClick)
        // Gives the profile card a 70%-white fill with a 12dp corner radius.
        binding.profileContainer.background = ShapeUtils.createRoundedBackground(
            resourceProvider.getColor(com.dorririx.common.R.color.white_o_70),
            DimensionUtils.dpToPx(12f),
            0,
            0
        )
    }

    /**
     * Does nothing when no listener or close action is attached.
     */
    private fun onPrimaryClick(view: View) {
        liveStoryViewListener?.actionListener?.closeAction?.invoke()
    }

    private fun onNotificationClick(view: View) {
        // Cancels the countdown first, so its onFinished cannot open notifications a second time.
        binding.circularTimer?.cancelProgressJob()
        notificationNavigation.navigator()?.open(context)
    }

    /**
     * Ticks are ignored. Only reaching the end of the countdown acts, by opening notifications.
     */
    private val progressTimerListener = object : CircularTimerView.TimerProgressListener {
        override fun onTick(l: Long) {
            // do nothing
        }

        override fun onFinished() {
            notificationNavigation.navigator()?.open(context)
        }
    }

    /**
     * These getters hand the layout's views to ProfileDetailsView, whose bind methods fill them
     * in. The badge getters return fields that no shown code assigns.
     */
    override fun getAbout(): TextView {
        return binding.about
    }

    override fun getBadgeDate(): TextView? {
        return badgeDate
    }

    override fun getBadgeImage(): ImageView {
        return binding.userBadgeImage
    }

    override fun getBadgeLayout(): LinearLayout? {
        return badgeLayout
    }

    override fun getBadgeText(): TextView? {
        return badgeText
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
     * Set from the inverse of hideBottom on each showOfflineView call.
     */
    override var showBottomViews: Boolean = false

    override var profileDetailsViewClick: ProfileDetailsView.ClickListener? = object : ProfileDetailsView.ClickListener {
        override fun onProfileClick() {
            // Opens the profile by the config's user id. It then reports the open with the
            // formatted live timestamp, or an empty string when there is no timestamp.
            val id = liveWidgetViewConfig?.cbUserDet?.id
            liveStoryViewListener?.profileListener?.openProfile(id)
            liveStoryViewListener?.actionListener?.onProfileOpened(
                id,
                emptyIfNull(liveWidgetViewConfig?.liveTimestamp?.let(LiveTimestampFormatter::format))
            )
        }

        override fun onFollowClick() {
            val id = liveWidgetViewConfig?.cbUserDet?.id
            // Follows only when FollowDataSource does not report the user as already followed, so
            // a repeated tap does not follow twice.
            val followData = FollowDataSource.getFollowData(id)
            if (!isTrue(followData?.isFollowing)) {
                liveStoryViewListener?.followListener?.let { c ->
                    c.follow(
                        context,
                        liveWidgetViewConfig?.cbUserDet?.id,
                        liveWidgetViewConfig?.cbUserDet?.userName,
                        emptyIfNull(liveWidgetViewConfig?.liveTimestamp?.let(LiveTimestampFormatter::format))
                    )
                }
            }
        }
    }

    override fun hideOfflineView() {
        // Stops the countdown so it cannot open notifications while the view is gone.
        binding.circularTimer?.cancelProgressJob()
        this.visibility = View.GONE
    }

    override fun performPause() {
        super<BaseLiveHeaderView>.performPause()
        binding.circularTimer?.cancelProgressJob()
    }

    override fun performResume() {
        super<BaseLiveHeaderView>.performResume()
        // Runs in the widget's scope. Nothing happens if the scope or dataBinding is still null.
        widgetCoroutineScope?.launch { dataBinding?.loadData() }
    }

    override fun setupView() {
        super.setupView()
        // This view is passed twice, once for each of the two roles LiveOfflineDataBinding takes.
        dataBinding = LiveOfflineDataBinding(
            this,
            this
        )
        bindUserImage()
    }

    override fun refreshFollowView() {
        super<BaseLiveHeaderView>.refreshFollowView()
        // Rebinds the follow state from the config after the base class refreshes.
        bindProfileInfo(liveWidgetViewConfig?.followData)
    }

    override fun bindProfileDetails(details: ProfileDetails?) {
        super<ProfileDetailsView>.bindProfileDetails(details)
        // Stores the id before binding follow info, so a null details object also clears userId.
        userId = details?.id
        bindProfileInfo(liveWidgetViewConfig?.followData)
    }

    override fun bindProfileInfo(followData: FollowData?) {
        super<ProfileDetailsView>.bindProfileInfo(followData)
    }

    private fun bindUserImage() {
        // Clears any earlier image and resets the overlay to the splash background. If loading
        // fails, that background stays.
        binding.userImageBackground.setImageDrawable(null)
        binding.backgroundOverlay.setBackgroundResource(R.drawable.splash_background)
        binding.userImageBackground.loadImage(
            liveWidgetViewConfig?.liveStoryDet?.bigSqImgUrl,
            object : Callback {
                override fun onFailure(vararg data: Any?) {
                    // do nothing
                }

                override fun onSuccess(vararg data: Any?) {
                    // The overlay colour replaces the splash background only once the image has
                    // loaded.
                    binding.backgroundOverlay.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            com.dorririx.common.R.color.overlay_color
                        )
                    )
                }
            }
        )
        // INVISIBLE rather than GONE keeps the button's space in the layout. Either the config
        // flag or offlineEnabled hides it.
        binding.closeButton.visibility = if (liveWidgetViewConfig?.hideCloseButton == true ||
            offlineEnabled
        ) View.INVISIBLE else View.VISIBLE
    }

    override fun showOfflineView(
        pair: Pair<String, String>,
        hideBottom: Boolean,
        firstSize: Float,
        secondSize: Float
    ) {
        visibility = View.VISIBLE
        showBottomViews = !hideBottom
        // Binding runs again on every show, so profile data follows the current config.
        bindProfileDetails(liveWidgetViewConfig?.profileDetails)
        // Both lines are reset to normal first so a bold style from an earlier call does not stay.
        // Then the larger size is bolded: firstSize 14 and secondSize 18 bolds the secondary line,
        // and equal sizes bold the primary.
        binding.primaryText.setTypeface(null, Typeface.NORMAL)
        binding.secondaryText.setTypeface(null, Typeface.NORMAL)
        (if (firstSize >= secondSize) binding.primaryText else binding.secondaryText)
            .setTypeface(null, Typeface.BOLD)
        binding.primaryText.text = pair.first
        binding.primaryText.textSize = firstSize
        binding.secondaryText.text = pair.second
        binding.secondaryText.textSize = secondSize
        binding.channelTitle.text =
            liveWidgetViewConfig?.cbUserDet?.profileInfo?.channelInfo?.title
        binding.profileButton.visibility = profileNavigation.profileButtonVisibility()
        // The click listener is attached here, not in init, so the button only responds once the
        // offline view is shown.
        binding.notificationButton?.setOnClickListener(this::onNotificationClick)
        startProgressTimer()
    }

    private fun startProgressTimer() {
        binding.circularTimer?.setProgressTimer(progressTimerListener)
        // Runs for 5000 ms in widgetCoroutineScope. The listener must be set first so onFinished
        // reaches it.
        binding.circularTimer?.start(5000L, widgetCoroutineScope)
    }

    override fun setId(id: String?) {
        userId = id
    }
}
