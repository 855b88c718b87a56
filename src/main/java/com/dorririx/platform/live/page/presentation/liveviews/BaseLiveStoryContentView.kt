/*
 * Provides the shared base for live-story content views: it drives an HLS live surface, keeps the
 * creator's profile group, follow button and live count in step with the widget's config, and
 * forwards each lifecycle step to its direct child header views. Binding runs setupView, then
 * setupClickListeners, then onDataBound. setupView must run first because it creates the data
 * binding whose HLS listener the surface is given. Real-time messages are sorted by type and
 * passed to open hooks, which subclasses override and which do nothing by default. The
 * liveViewVisible flag is shared by the visibility, pause and surface-stop paths.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.dorririx.common.R
import com.dorririx.common.baseui.LiveStatsLayout
import com.dorririx.core.live.ui.LiveUserInfoView
import com.dorririx.common.extentions.hide
import com.dorririx.platform.base.extentions.setSafeOnClickListener
import com.dorririx.common.extentions.show
import com.dorririx.core.rtmmodel.LiveCountRtm
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.TopFanRtm
import com.dorririx.common.network.NetworkResult
import com.dorririx.core.rtmmodel.GiftingRtmData
import com.dorririx.core.gifting.GiftAnimationModel
import com.dorririx.core.rtmmodel.AmaResponseRtm
import com.dorririx.core.rtmmodel.CommerceTilesData
import com.dorririx.core.rtmmodel.GiftRtm
import com.dorririx.core.rtmmodel.LiveActionRtm
import com.dorririx.core.rtmmodel.NewMessageRtm
import com.dorririx.core.rtmmodel.PollRtm
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.liveviews.databinding.LiveStoryContentDataBinding
import com.dorririx.platform.live.commerceTiles.presentation.views.TileWidgetView
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import kotlinx.coroutines.launch
import liveheader.BaseLiveHeaderView
import livewidget.LiveStoryContentCallbacks
import storyview.LiveStoryContentView

/**
 * Subclasses must assign liveSurface before anything touches it: setupView, setLoadingVisible,
 * onVisibilityChanged and pauseLiveSurface all read the lateinit field, and reading it unassigned
 * throws.
 */
abstract class BaseLiveStoryContentView(context: Context, attrs: AttributeSet?) :
    BaseLiveHeaderView(context, attrs), LiveStoryContentCallbacks, LiveStoryContentView {
    override var dataBinding: LiveStoryContentDataBinding? = null
    lateinit var liveSurface: HlsLiveSurface
    /**
     * These views are nullable and set by subclasses; each call on them is skipped while they are
     * unset.
     */
    var creatorProfileGroup: View? = null
    var profileWidget: LiveUserInfoView? = null
    var liveCountView: LiveStatsLayout? = null
    var followButton: TextView? = null

    protected val resourceProvider by lazy { ResourceProviderComponentHolder.get().getResourceProvider() }
    protected val appGatingFeatReg by lazy { FeatureRegistriesComponentHolder.get().appGatingFeatureRegistry() }
    /**
     * The manager is null when the component flow is unset, and the data binding then receives
     * null.
     */
    private val creationConfigManager by lazy { PlatformComponentHolder.componentFlow?.invoke()?.creationConfigManager }

    protected val liveFeatReg by lazy { FeatureRegistriesComponentHolder.get().liveFeatureGates }
    abstract override fun setAudioIcon(isMuted: Boolean)

    /**
     * Starts true; pauseLiveSurface and performPause set it false, and onVisibilityChanged sets it
     * to whatever it is given.
     */
    var liveViewVisible = true

    /**
     * The follow feature gate wins: when it is off the button is GONE whatever visibility was
     * asked for, so callers never need to check the gate themselves.
     */
    private fun setFollowViewVisibility(visibility: Int) {
        followButton?.visibility = when (liveFeatReg.followFeature.isEnabled) {
            true -> visibility
            else -> View.GONE
        }
    }

    private fun updateFollowViewState() {
        // A followed creator gets INVISIBLE rather than GONE, so the button keeps its layout
        // space. A missing config or follow info counts as not followed and gives VISIBLE.
        val visibility = when {
            liveWidgetViewConfig?.followInfo?.isFollowed == true -> View.INVISIBLE
            else -> View.VISIBLE
        }
        setFollowViewVisibility(visibility)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Only showing the view resumes the surface; hiding it just clears the flag, because
        // stopping is left to pauseLiveSurface.
        if (visible) liveSurface.resume()
        liveViewVisible = visible
    }

    override fun hideProfileGroup() {
        creatorProfileGroup?.hide()
        // The loading indicator is hidden together with the profile group, so neither stays on
        // screen.
        setLoadingVisible(false)
    }

    override fun onRtmChatMessage(rtm: RtmMessage) {
        super.onRtmChatMessage(rtm)
    }

    override fun onTopFanUpdate(rtm: TopFanRtm) {
        super.onTopFanUpdate(rtm)
    }

    override fun onTextEvent(event: String) {
        super.onTextEvent(event)
    }

    override fun onEmptyEvent() {
    }

    override fun onResultReceived(result: NetworkResult<*>) {
        // The result itself is ignored: any result hides this view and the profile group.
        hide()
        creatorProfileGroup?.hide()
    }

    override fun pauseLiveSurface() {
        liveSurface.stop()
        liveViewVisible = false
    }

    override fun onStringUpdate(event: String) {
        super.onStringUpdate(event)
    }

    override fun onLiveEventA() {
        super.onLiveEventA()
    }

    override fun onLiveEventB() {
        super.onLiveEventB()
    }

    override fun onLiveCountUpdate(rtmMessage: LiveCountRtm) {
        // The remote count from the message replaces the shown count.
        liveCountView?.setRemoteLiveCount(rtmMessage.data.count)
    }

    override fun updateStreamId(streamId: String) {
        // The new id is written into the config first, so children that read the config see the
        // same id they are told about. Only direct children that are header views are told.
        liveWidgetViewConfig?.liveStoryDet?.streamId = streamId
        children.filter { it is BaseLiveHeaderView }.forEach { view ->
            if (view is BaseLiveHeaderView) {
                view.onStreamIdChanged(streamId)
            }
        }
    }

    override fun onRtmEventMessage(rtm: RtmMessage) {
        super.onRtmEventMessage(rtm)
    }

    override fun onLiveStarted() {
        super.onLiveStarted()
    }

    override val liveCount: Long?
        get() = super<LiveStoryContentCallbacks>.liveCount

    override fun onViewerListUpdate(viewerList: List<Int>?) {
        // Loading is shown and the live source is set up on every update, before the list is
        // checked.
        setLoadingVisible(true)
        dataBinding?.setupLiveSource()
        // With no viewers (null or empty), the follow button is hidden and the creator's profile
        // group is shown in its place. With viewers, the follow state is restored, the listener's
        // streaming-start callback is fetched and invoked, and the profile group is hidden.
        if (viewerList.isNullOrEmpty()) {
            setFollowViewVisibility(View.INVISIBLE)
            creatorProfileGroup?.show()
        } else {
            updateFollowViewState()
            liveStoryViewListener?.getLiveStreamViewListener()?.onStreamingStart()?.invoke()
            creatorProfileGroup?.hide()
        }
    }

    override fun onRtmModelUpdate(rtmModel: RtmMessage) {
        super.onRtmModelUpdate(rtmModel)
    }

    override fun onRtmSystemMessage(rtm: RtmMessage) {
        super.onRtmSystemMessage(rtm)
    }

    override fun onLocalLiveCountChanged(localLiveCount: Int) {
        super.onLocalLiveCountChanged(localLiveCount)
        // The Int count is widened to the Long the stats layout takes, so 42 becomes 42L.
        liveCountView?.setLocalLiveCount(localLiveCount.toLong())
    }


    override fun performPause() {
        // Everything below runs only when the widget scope exists. With a null scope nothing
        // happens, and that includes super.performPause. Children pause before the controller and
        // the parent pause runs last.
        widgetCoroutineScope?.launch {
            liveViewVisible = false
            children.filter { it is BaseLiveHeaderView }.forEach { view ->
                if (view is BaseLiveHeaderView) {
                    view.performPause()
                }
            }
            dataBinding?.pauseController()
            super.performPause()
        }
    }

    override fun performResume() {
        // Unlike pausing, the parent resume runs at once and outside the coroutine. Children then
        // resume before the binding observes the streams again.
        super.performResume()
        widgetCoroutineScope?.launch {
            children.filter { it is BaseLiveHeaderView }.forEach { view ->
                if (view is BaseLiveHeaderView) {
                    view.performResume()
                }
            }
            dataBinding?.observeAllStreams()
        }
    }

    override suspend fun onGiftReceived(giftData: GiftingRtmData) {
        super.onGiftReceived(giftData)
    }

    override fun setupView() {
        super.setupView()
        // The binding has to exist before the surface is initialised, since the surface takes its
        // hlsListener; this view is passed as both of its callback arguments.
        dataBinding = LiveStoryContentDataBinding(
            context,
            liveFeatReg,
            this,
            this,
            creationConfigManager,
            appGatingFeatReg
        )
        liveSurface.initialize(
            channelInfo = liveWidgetViewConfig?.channelInfo,
            analyticsListener = liveStoryViewListener?.getLiveStreamViewListener()?.hlsAnalyticsListener(),
            hlsSurfaceListener = dataBinding?.hlsListener,
            det = liveWidgetViewConfig?.cbUserDet
        )
        try {
            // Because the loop sits inside the try, one child that throws stops the setup of the
            // children after it.
            children.filter { it is BaseLiveHeaderView }.forEach { view ->
                if (view is BaseLiveHeaderView) {
                    view.setupView()
                }
            }
        } catch (e: Exception) {
            // failures while setting up child views are ignored
        }
        profileWidget?.let {
            it.fill(
                userName = liveWidgetViewConfig?.cbUserDet?.userName,
                userImageUrl = liveWidgetViewConfig?.cbUserDet?.imageURLni?.getImageUrl("200x200"),
                storyUserBadge = liveWidgetViewConfig?.cbUserDet?.storyUserBadge
            )
        }
        updateFollowViewState()
        // The live label depends only on whether the story has a paywall: any non-null paywall
        // gives true.
        liveCountView?.setLiveText(liveWidgetViewConfig?.liveStoryDet?.paywall != null)
    }

    override fun refreshFollowView() {
        super.refreshFollowView()
        updateFollowViewState()
    }

    override fun onLeave() {
        super.onLeave()
    }

    fun setupClickListeners() {
        // The click reports the creator's user id from the config; it is null if the config or its
        // user details are missing.
        profileWidget?.setSafeOnClickListener {
            liveStoryViewListener?.getLiveStreamViewListener()?.commentListener()?.onUserProfileClicked(
                liveWidgetViewConfig?.cbUserDet?.id
            )
        }
        setFollowViewVisibility(View.VISIBLE)
        followButton?.apply {
            setSafeOnClickListener {
                // The creator's profile opens where the viewer follows; the channel is told.
                liveStoryViewListener?.getLiveStreamViewListener()?.onViewProfile(
                    liveWidgetViewConfig?.cbUserDet?.id,
                    "live_feed"
                )
                if (context != null) {
                    // After that, the localized new-follower text goes out as a chat message
                    // through the story controller.
                    liveStoryController?.sendChatMessage(
                        resourceProvider.getString(
                            R.string.new_follower
                        )
                    )
                }
            }
        }
    }

    override fun setAmaButtonVisibility(visibility: Int) {
        super.setAmaButtonVisibility(visibility)
    }

    override fun setMinimizeRbTimeValue(timeValue: String) {
        super.setMinimizeRbTimeValue(timeValue)
    }

    override fun setStreamActive(isActive: Boolean) {
        super.setStreamActive(isActive)
    }

    override fun onLiveEnded() {
        super.onLiveEnded()
    }


    override fun onHostsChanged(hosts: List<StreamHost>?, diffUid: Int?, diffMode: Int?) {
    }

    /** The story's views bind to its config once the widget holds it. */
    override fun onBind() {
        // The click listeners are set after setupView, and onDataBound runs last, so overrides see
        // fully set-up views.
        setupView()
        setupClickListeners()
        onDataBound()
    }

    override fun onResumed() {
        onViewActive()
    }

    override fun onHidden() {
        onViewInactive()
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        liveSurface.setLoadingVisible(isVisible)
    }

    override suspend fun onLiveStartedEvent() {
        onStreamStarted()
    }

    override fun onLiveVisible() {
        onViewShown()
    }

    override fun clearLiveUi() {
        onStreamReset()
    }

    /** The stream's hosts changed: the view is told which are on it now. */
    override fun refreshRepository() {
        // Only the host uuids are passed on; a missing config or host list passes null, which
        // onViewerListUpdate treats as no viewers.
        onCoHostsChanged(liveWidgetViewConfig?.hostConfig?.hosts?.map { it.uuid })
    }

    override fun onLiveCount(count: Long) {
        liveCountView?.setRemoteLiveCount(count)
    }

    /** The story's own messages (likes and gifts among them), throttled. */
    override fun onRtmEvent(message: RtmMessage) {
        when (message) {
            is LiveActionRtm -> onLikeReceived()
            is GiftRtm -> widgetCoroutineScope.launch {
                val gift = message.data
                showGiftAnimation(GiftAnimationModel(gift.commentData?.url.orEmpty(), gift.userMeta?.name, gift.userMeta?.dp, gift.getPrice()))
            }
            else -> Unit
        }
    }

    /** The channel's messages, throttled: the ones that change what the stream shows. */
    override fun onHostRtmMessage(message: RtmMessage) {
        when (message) {
            is TopFanRtm -> onTopFanReceived(message)
            is LiveCountRtm -> onLiveCountReceived(message)
            else -> Unit
        }
    }

    /** Every message of the channel: comments, polls and AMA answers. */
    override fun onRtmMessage(message: RtmMessage) {
        when (message) {
            is NewMessageRtm -> onCommentReceived(message)
            is PollRtm -> onPollReceived(message)
            is AmaResponseRtm -> submitPinnedAmaMessage(message)
            else -> Unit
        }
    }

    /**
     * The channel announced the stream's tiles (their version): each tile widget of the stream
     * takes the current config and fetches them.
     */
    override fun showCommerceTiles(data: CommerceTilesData) {
        // Per tile widget the order is: refresh from config, set the version as its key, then
        // fetch. This way the fetch runs with both the current config and the new key.
        children.filterIsInstance<TileWidgetView>().forEach { widget ->
            widget.updateWidget()
            widget.setWidgetKey(data.ver)
            widget.fetchTile()
        }
    }

    override fun hideCommerceTiles() {
        // Only direct children that are tile widgets are hidden.
        children.filterIsInstance<TileWidgetView>().forEach { it.onHidden() }
    }

    /**
     * The open hooks from here on do nothing by default unless noted; subclasses override the ones
     * they need.
     */
    open fun onDataBound() {
    }

    open fun onViewActive() {
    }

    open fun onViewInactive() {
    }

    open fun onViewShown() {
    }

    open fun onStreamStarted() {
    }

    open fun onStreamReset() {
    }

    open fun onCoHostsChanged(viewersList: List<Int>?) {
        // By default a co-host change is handled exactly like a viewer-list update.
        onViewerListUpdate(viewersList)
    }

    open fun onCommentReceived(rtm: RtmMessage?) {
    }

    open fun onPollReceived(rtm: RtmMessage?) {
    }

    open fun onTopFanReceived(rtm: TopFanRtm) {
        onTopFanUpdate(rtm)
    }

    open fun onLiveCountReceived(rtmMessage: LiveCountRtm) {
        onLiveCountUpdate(rtmMessage)
    }

    /**
     * Receives AMA answers from onRtmMessage, to be pinned by subclasses.
     */
    open fun submitPinnedAmaMessage(liveviewrAmaData: RtmMessage?) {
    }

    open fun onLikeReceived() {
    }

    /**
     * Runs inside the widget coroutine started in onRtmEvent, so overrides may suspend.
     */
    open suspend fun showGiftAnimation(giftAnimationData: GiftAnimationModel?) {
    }
}
