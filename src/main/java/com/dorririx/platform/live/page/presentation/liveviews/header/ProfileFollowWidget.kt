/*
 * Shows the live stream creator's avatar, name and a follow or host-list button in the live page
 * header, and sends taps either to following the creator or to opening the host list. setHosts is
 * the central refresh: it stores the hosts, passes the host count to the animation handler, and
 * redraws only when the nudge is idle, choosing multi-host UI for more than one host and solo UI
 * otherwise. onBind builds the animation handler, collects FollowDataSource.followDataFlow so any
 * follow change re-runs setHosts, seeds a FollowData entry for the creator and may then start the
 * nudge. Following goes through a login gate before toggling the state in FollowDataSource and
 * posting a chat message.
 */
package com.dorririx.platform.live.page.presentation.liveviews.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setLottieAnimation
import com.dorririx.platform.base.extentions.setSafeOnClickListener
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.FollowLoginRequireAction
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.platform.R
import com.dorririx.platform.base.extentions.hasText
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.extentions.orZero
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.core.source.FollowDataSource
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.liveviews.header.data.ProfileFollowNudgeAnimHistoryUseCase
import com.dorririx.platform.logger.LiveRevampLogger
import com.dorririx.platform.logger.LiveRevampLoggerImpl
import databinding.ProfileFollowBinding
import app.story2.FollowData
import kotlinx.coroutines.launch
import liveheader.BaseLiveHeaderView

/**
 * Live page header widget for Profile Follow
 * Context - Live page header
 * Role - Displays profile picture of live stream creator (or of one among collaboration in a multi hosted stream)
 * It also lets you follow the creator by clicking on `+` icon.
 * In case of collaboration, it lets you open list of collaborators of current live stream.
 * */
class ProfileFollowWidget(
    context: Context,
    attrs: AttributeSet?
) : BaseLiveHeaderView(context, attrs) {

    // region Fields
    private var streamHosts: List<StreamHost>? = null
    /**
     * Assigned only in createAnimationNudgeHelper during onBind. While it is null, setHosts stores
     * the hosts but never draws, because isNudgeIdle() gives null, orFalse turns that into false,
     * and the negation makes the early return fire.
     */
    private var animationHandler: ProfileFollowWidgetAnimationHandler? = null
    // endregion

    // region Dependency Injection
    val animHistoryUseCase: ProfileFollowNudgeAnimHistoryUseCase by lazy {
        ProfileFollowNudgeAnimHistoryUseCase()
    }

    val liveRevampLoggerProvider: LiveRevampLogger by lazy {
        LiveRevampLoggerImpl()
    }

    val liveConfigRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }
    // endregion

    private val binding = ProfileFollowBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    // region Event Listeners
    private fun onAvatarClicked(view: View) {
        notifyHostListClicked()
    }

    private fun onFollowClicked(userId: String, userName: String) {
        // The check uses the creator id from the config, not the userId argument. When the creator
        // is already followed, the tap opens the host list instead of unfollowing.
        if (FollowDataSource.isFollowing(liveWidgetViewConfig?.cbUserDet?.id)) {
            notifyHostListClicked()
            liveRevampLoggerProvider.sendViewFollowBottomSheetClick()
        } else {
            followOrUnFollowUser(userId, userName)
            liveRevampLoggerProvider.sendFollowClick(userId, false)
        }
    }

    private fun onFollowStateChanged(followData: FollowData?) {
        // Refresh UI only when the creator's follow state changes
        if (followData?.userId == liveWidgetViewConfig?.cbUserDet?.id) {
            setHosts(streamHosts)
        }
    }
    // endregion

    private fun followOrUnFollowUser(userId: String, userName: String) {
        (context as FragmentActivity).apply {
            // The follow toggle sits in the block handed to requireLogin, together with a
            // FollowLoginRequireAction that carries the user name.
            LoginInterceptorOwner(this).requireLogin(
                FollowLoginRequireAction(userName)
            ) {
                val loginUserConfig by lazy {
                    CommonComponentHolder.dependenciesProvider!!.invoke().userSession
                }
                // Skips the toggle when the target is the logged-in user, so a creator cannot
                // follow themselves.
                if (userId != loginUserConfig.id) {
                    val followData = FollowDataSource.getFollowData(userId)
                    // Inverts the stored state. A missing FollowData entry counts as not followed,
                    // so the result is a follow.
                    val follow = !followData?.isFollowed.orFalse()
                    FollowDataSource.followUnfollowUser(this, userId, follow, cohortType = "live_feed")
                    // Only a follow posts the chat message. An unfollow sends nothing.
                    showFollowedMessage(follow)
                    animationHandler?.showFollowingNudge()
                }
            }
        }
    }

    private fun showFollowedMessage(following: Boolean) {
        if (following) {
            // With no liveStoryController, the follow still happens but no chat message is sent.
            liveStoryController?.let {
                val creatorName = liveWidgetViewConfig?.cbUserDet?.userName
                val message = context.getString(com.dorririx.common.R.string.followed_user_name, creatorName)
                it.sendChatMessage(message)
            }
        }
    }

    /**
     * Stores the hosts, updates the nudge mode and refreshes the UI when the nudge is idle.
     */
    fun setHosts(streamHosts: List<StreamHost>?) {
        this@ProfileFollowWidget.streamHosts = streamHosts
        // A null host list counts as zero hosts.
        animationHandler?.setNudgeMode(streamHosts?.size.orZero())
        if (!animationHandler?.isNudgeIdle().orFalse()) {
            return
        }
        // For example, 2 hosts lead to the multi-host dropdown UI, while 1 host, 0 hosts or a null
        // list lead to the solo UI.
        when (this@ProfileFollowWidget.streamHosts?.size.orZero() > 1) {
            true -> handleMulticastUi()
            false -> handleSoloCastUi()
        }
    }

    private fun handleSoloCastUi() {
        // Follow state is read from FollowDataSource rather than the config's following flag, so
        // changes made elsewhere show here.
        val isFollowing = FollowDataSource.getFollowData(liveWidgetViewConfig?.cbUserDet?.id)?.isFollowed.orFalse()
        val ivAddButton = binding.ivAdd
        if (isFollowing) {
            ivAddButton.hide()
            binding.followNudgeMainLayout.setSafeOnClickListener {
                notifyHostListClicked()
            }
        } else {
            ivAddButton.translationY = 0f
            with (ivAddButton) {
                setImageResource(R.drawable.ic_plus_transparent_bg_white)
                show()
                setSafeOnClickListener {
                    onFollowClicked(
                        liveWidgetViewConfig?.cbUserDet?.id ?: "",
                        liveWidgetViewConfig?.cbUserDet?.userName ?: ""
                    )
                }
            }
            // Clicking on the host name opens the host list
            binding.tvUserName.setSafeOnClickListener {
                notifyHostListClicked()
            }
        }
        // Prefers the 200x200 variant from imageURLni and falls back to smallImage when that is
        // null.
        binding.ivUser.loadImage(
            liveWidgetViewConfig?.cbUserDet?.imageURLni?.getImageUrl("200x200")
                ?: liveWidgetViewConfig?.cbUserDet?.smallImage
        )
    }

    /**
     * In multi-host mode the whole layout opens the host list, and the add button becomes a
     * dropdown icon.
     */
    private fun handleMulticastUi() {
        binding.followNudgeMainLayout.setSafeOnClickListener {
            notifyHostListClicked()
        }
        binding.ivAdd.setImageResource(R.drawable.ic_dropdown_white)
        binding.ivAdd.show()
    }

    private fun notifyHostListClicked() {
        // Does nothing while no hosts have been set.
        streamHosts?.let {
            // Makes sure every host has a FollowData entry before the host list is opened.
            registerHostFollowStates(it)
            liveStoryViewListener?.getLiveStreamViewListener()?.onHostDetailsClick()?.invoke(
                liveWidgetViewConfig?.cbUserDet?.id ?: "",
                filterOtherHosts(it)
            )
        }
    }

    private fun registerHostFollowStates(streamHosts: List<StreamHost>)  {
        streamHosts.forEach { host ->
            FollowDataSource.getFollowData(host.id) ?: run {
                val followData = FollowData(
                    userId = host.id,
                    storyId = liveWidgetViewConfig?.liveStoryDet?.streamId,
                    cardType = "live",
                    channelId = liveWidgetViewConfig?.channelInfo?.channelId,
                    isFollowed = FollowDataSource.isFollowing(host.id),
                    showFollow = true
                )
                FollowDataSource.putFollowData(host.id, followData)
            }
        }
    }

    private fun setupObservers() {
        // Without a widget coroutine scope no observer runs. Each emission redraws with the stored
        // hosts, whatever user the change was for.
        widgetCoroutineScope?.launch {
            FollowDataSource.followDataFlow.collect { setHosts(streamHosts) }
        }
    }

    /**
     * Creates a [FollowData] object with the given params, if it does not exist, else simply returns
     * @param userId The user id of the host
     * @param isFollowing : The initial follow state
     * @return [FollowData]
     * */
    private fun getOrCreateFollowState(
        userId: String, isFollowing: Boolean
    ): FollowData? {
        // An existing entry is returned unchanged even when isFollowing differs from it. Only a
        // new entry takes isFollowing.
        return FollowDataSource.getFollowData(userId)
            ?: FollowData(
                userId = userId,
                storyId = liveWidgetViewConfig?.liveStoryDet?.streamId,
                cardType = "live",
                channelId = liveWidgetViewConfig?.channelInfo?.channelId,
                isFollowed = isFollowing,
                showFollow = true
            ).also {
                FollowDataSource.putFollowData(userId, it)
            }
    }

    /**
     * Always puts the creator first. For example, hosts [creator A, B, blank-id host] give
     * [self(A), B], and a null or empty list gives only [self(A)].
     */
    private fun filterOtherHosts(streamHosts: List<StreamHost>?): List<StreamHost> {
        if (streamHosts.isNullOrEmpty()) {
            return buildSelfHostList()
        }
        val otherHosts = arrayListOf<StreamHost>()
        streamHosts.forEach () {
            // Elvis binds tighter than != here, so a missing creator id is compared as an empty
            // string. Hosts with blank ids are dropped.
            if (liveWidgetViewConfig?.cbUserDet?.id ?: "" != it.id
                && it.id.hasText()) {
                otherHosts.add(it)
            }
        }
        if (otherHosts.isNotEmpty()) {
            return listOf(buildSelfHostList(), otherHosts).flatten()
        }
        return buildSelfHostList()
    }

    private fun buildSelfHostList(): ArrayList<StreamHost> {

        // The creator's entry is built from the config. uuid falls back to 0 when creatorCommId is
        // null.
        return arrayListOf(
            StreamHost(
                uuid = liveWidgetViewConfig?.cbUserDet?.creatorCommId.orZero(),
                name = liveWidgetViewConfig?.cbUserDet?.userName,
                followers = liveWidgetViewConfig?.cbUserDet?.profileInfo?.followerCount,
                profileUrl = liveWidgetViewConfig?.cbUserDet?.bigSqImgUrl,
                id = liveWidgetViewConfig?.cbUserDet?.id
            )
        )
    }

    /**
     * The first callback re-runs setHosts with the stored hosts. The second acts like a tap on the
     * follow button for the creator.
     */
    private fun createAnimationNudgeHelper () {
        animationHandler = ProfileFollowWidgetAnimationHandler(
            context,
            binding,
            widgetCoroutineScope,
            liveWidgetViewConfig?.cbUserDet?.id,
            liveWidgetViewConfig?.liveStoryDet?.streamId ?: "",
            animHistoryUseCase,
            liveConfigRegistry,
            liveRevampLoggerProvider,
            {
                setHosts(streamHosts)
            },
            {
                onFollowClicked(
                    liveWidgetViewConfig?.cbUserDet?.id ?: "",
                    liveWidgetViewConfig?.cbUserDet?.userName ?: ""
                )
            }
        )
    }

    override fun onBind() {
        super.onBind()
        binding.tvUserName.text = liveWidgetViewConfig?.cbUserDet?.userName ?: ""
        // For marquee behaviour
        binding.tvUserName.isSelected = true

        // Must run before resetViews, setupObservers and maybeShowNudgeAnimation. Otherwise their
        // animationHandler calls are skipped and setHosts never draws.
        createAnimationNudgeHelper()
        animationHandler?.resetViews()

        setupObservers()

        // Seeds the creator's follow state from the config's following flag when FollowDataSource
        // has no entry yet. The ids match, so onFollowStateChanged triggers the first setHosts.
        getOrCreateFollowState(
            userId = liveWidgetViewConfig?.cbUserDet?.id ?: "",
            isFollowing = liveWidgetViewConfig?.cbUserDet?.following.orFalse()
        )?.also {
            onFollowStateChanged(it)
        }

        // Runs after the first setHosts, so the solo or multi-host UI is already drawn when any
        // nudge starts.
        animationHandler?.maybeShowNudgeAnimation()

        binding.ivUser.setOnClickListener {
            onAvatarClicked(it)
        }

        // The glitter animation starts on every bind, whatever the follow state.
        binding.glitterAnimView.setLottieAnimation("follow_widget_glitter")
        binding.glitterAnimView.playAnimation()
    }
}
