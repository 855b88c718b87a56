/*
 * Builds and owns the listeners that the live story view asks for, and wires each one to the
 * shared navigation data listener, the two navigators and the navigation view. Most listeners are
 * created once during construction and returned by their getters as the same instance each time.
 * createTrailerCardClickListener and getViewResumeListener build a new object on every call
 * instead. Construction order matters: property initializers run first, then the init block
 * assigns the remaining fields from top to bottom.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import app.gating.ShopTabFeatures
import app.navigation3.NavigationCallback
import com.dorririx.core.live.comment.presentation.CommentViewListener
import android.app.Activity
import com.dorririx.common.live.data.AmaPageDataModel
import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewProductTilesConfig
import com.dorririx.platform.live.page.presentation.fragment.LivePageNavigationView
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.platform.live.trailer.data.models.TrailerData
import livelistener.LiveAmaSource
import commerce.CommerceNavigation
import rx.ActionOneArgCallback
import rx.ActionTwoArgCallback
import liveconfig.LiveWidgetViewConfig
import navigationdata.LiveNavigationDataListener

class LiveStoryViewListenerImpl(
    livePageViewListenerImp: LivePageViewListenerImp,
    private val liveNavigationDataListener: LiveNavigationDataListener,
    private val livePageNavigator: LivePageNavigator,
    navigationView: LivePageNavigationView,
    liveSource: LiveAmaSource?,
    activity: Activity,
    private val livePageLandingNavigator: LivePageNavigator,
    commerceNavigation: CommerceNavigation,
    shopTabFeatureRegistry: ShopTabFeatures,
    notificationHandler: NavigationCallback
) : LiveStoryViewListener {

    /**
     * Built in a property initializer, so it exists before the init block runs. It shares
     * livePageViewListenerImp and the data listener with the listeners created below.
     */
    private val navigationDataListenerImpl: NavigationDataListenerImpl = NavigationDataListenerImpl(livePageViewListenerImp, liveNavigationDataListener)
    private val commentListenerImpl: CommentViewListener

    private val startLiveActivityCallback: ActionOneArgCallback<String, Unit?>

    private val liveStreamViewListenerImpl: LiveStreamViewListener

    private val recordedLiveViewListenerImpl: RecordedLiveViewListenerImpl

    private val linkClickListenerImp: LinkClickListener

    /**
     * Created once at construction and exposed as a property rather than through a getter.
     */
    override val upcomingLiveListener = UpcomingLiveListener(liveNavigationDataListener, navigationView)

    init {
        // The lambda keeps a reference to navigationView and passes the share text to
        // startLiveActivity each time it is invoked.
        this.startLiveActivityCallback =
            ActionOneArgCallback { shareText -> navigationView.startLiveActivity(shareText) }
        // The comment listener is not built here. It is taken from livePageViewListenerImp once
        // and cached, and getCommentListener returns this cached reference.
        this.commentListenerImpl = livePageViewListenerImp.getCommentViewListener()
        // Receives both navigators, because the recorded listener opens streams through the
        // landing navigator and closes or updates the page through livePageNavigator.
        recordedLiveViewListenerImpl = RecordedLiveViewListenerImpl(
            liveNavigationDataListener,
            livePageViewListenerImp,
            livePageNavigator,
            navigationView,
            livePageLandingNavigator,
        )
        // This object is passed in while it is still being constructed. While
        // LiveStreamViewListener's constructor runs, linkClickListenerImp, which is assigned
        // below, is not yet set.
        liveStreamViewListenerImpl = LiveStreamViewListener(
            liveNavigationDataListener,
            livePageViewListenerImp,
            livePageNavigator,
            navigationView,
            liveSource,
            this,
            activity,
            livePageLandingNavigator
        )

        linkClickListenerImp = DeepLinkClickListener(
            commerceNavigation,
            shopTabFeatureRegistry,
            livePageNavigator,
            notificationHandler
        )
    }

    override fun getStartLiveActivityListener(): ActionOneArgCallback<String, Unit?> {
        return this.startLiveActivityCallback
    }

    override fun getCommentListener(): CommentViewListener {
        return this.commentListenerImpl
    }

    override fun getNavigationDataListener(): NavigationDataListenerImpl {
        return this.navigationDataListenerImpl
    }

    override fun getLiveStreamViewListener(): LiveStreamViewListener {
        return this.liveStreamViewListenerImpl
    }

    /**
     * Returns a new click handler on each call, bound to livePageNavigator.
     */
    override fun createTrailerCardClickListener(): ActionTwoArgCallback<TrailerData, TrailerPreviewProductTilesConfig, Unit> {
        return OnUpcomingTrailerCardClicked(livePageNavigator)
    }

    override fun getRecordedLiveViewListener(): RecordedLiveViewListenerImpl {
        return this.recordedLiveViewListenerImpl
    }

    override fun getTrailerListener(): LinkClickListener {
        return linkClickListenerImp
    }

    /**
     * Returns a new OnViewResume on each call, unlike the cached listeners above.
     */
    override fun getViewResumeListener(): ActionOneArgCallback<LiveWidgetViewConfig?, Unit> {
        return OnViewResume(liveNavigationDataListener)
    }

    /**
     * The liveNavigationDataListener parameter shadows the constructor property, so the logging
     * below goes to whichever listener the caller passes in.
     */
    fun onAmaPageChanged(
        navigationView: LivePageNavigationView, v: AmaPageDataModel?,
        liveNavigationDataListener: LiveNavigationDataListener
    ) {

        // When the view is not open, the page is neither updated nor logged. When v is null,
        // updateAmaPage receives null, and channelId and streamId are logged as null next to the
        // start time.
        if (navigationView.isOpen) {
            livePageNavigator.updateAmaPage(v)
            liveNavigationDataListener.liveLogger?.logAmaOption(
                v?.channelId,
                v?.streamId,
                liveNavigationDataListener.getLiveStartTimeMs()
            )
        }
    }
}
