/*
 * Receives the feed screen's UI callbacks and hands each one to a collaborator: data and analytics
 * work goes to feedDataListener, navigation to feedNavigator, view changes to feedView and logging
 * to feedLogger. Scroll events also decide whether to show a pop-up, reset the data saver or log a
 * feed event, and are then passed to an optional global listener. The story, feed, card and
 * age/gender listeners are anonymous objects exposed as overridden properties. They share the
 * constructor's collaborators and the inherited liveFollowViewListener and liveNavigateListener.
 */
package com.dorririx.appComponent.feed.presentation.callback

import actions.MusicActionData
import actions.ShareData
import actions.StoryActionData
import android.content.Context
import android.net.Uri
import cards.CardInfo
import com.inmobi.koral.webview.IKoralWebViewDelegate
import com.inmobi.koral.webview.PollCreative
import com.dorririx.appComponent.feed.data.models.detmodels.AgeGenderServerData
import com.dorririx.appComponent.feed.domain.data.datalistener.FeedDataListenerImp
import com.dorririx.appComponent.feed.fragment.FeedView
import com.dorririx.appComponent.feed.logger.FeedLoggerImp
import com.dorririx.appComponent.feed.presentation.FeedNavigator
import com.dorririx.appComponent.feed.utility.FeedEventScrollChecker
import com.dorririx.appComponent.feed.utility.PopUpScrollChecker
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.common.user.UserManager
import com.dorririx.platform.base.extentions.asNonNull
import com.dorririx.platform.feed.data.models.detmodels.storydata.ButtonConfig
import com.dorririx.platform.feed.domain.data.datalistener.FeedDataListener
import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewProductTilesConfig
import com.dorririx.platform.live.page.presentation.viewlistener.HostSelectionListener
import com.dorririx.platform.live.page.presentation.viewlistener.LiveEventListener
import com.dorririx.platform.live.page.presentation.viewlistener.LiveFollowViewListener
import com.dorririx.platform.live.page.presentation.viewlistener.LiveNavigateListener
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStoryViewListener
import com.dorririx.platform.live.page.presentation.viewlistener.RecordedLiveViewListener
import com.dorririx.platform.live.trailer.data.models.TrailerData
import com.dorririx.platform.navigation.presentation.viewlistener.NavigationViewListenerImp
import liveconfig.LiveWidgetViewConfig
import performance.AppStartTrace
import performance.FeedStartTrace
import scroll.ScrollListener
import widgets.LoaderState
import widgets.StoryBlockAction
import widgets.StoryWidgetConfig
import widgets.WidgetData

/**
 * Passes feedView, feedNavigator and feedDataListener to the NavigationViewListenerImp base. When
 * globalFeedDataListener is null, scroll events stay local.
 */
class FeedViewListenerImp(
    val feedView: FeedView,
    private val feedDataListener: FeedDataListenerImp,
    private val feedNavigator: FeedNavigator,
    private val scrollListener: ScrollListener,
    private val globalFeedDataListener: FeedDataListener?,
    val feedLogger: FeedLoggerImp

) : NavigationViewListenerImp(feedView, feedNavigator, feedDataListener) {

    override fun onScrolled(dx: Int, dy: Int) {
        // A pop-up takes precedence over the data-saver reset. The reset runs only when no pop-up
        // is due and dy is 2 or more. With dy of 1 and no pop-up, neither call runs.
        if (PopUpScrollChecker.shouldShow(dy)) feedNavigator.showNextPopUp(dy)
        else if (dy >= 2) feedNavigator.resetDataSaver()

        // The feed event is logged only when shouldLog(dy) agrees. The checker is marked as logged
        // before logFeedEvent is called.
        FeedEventScrollChecker.let {
            if (it.shouldLog(dy)) {
                it.updateLogged(true)
                feedDataListener.logFeedEvent()
            }
        }

        // Runs after the local handling on every scroll, whichever branch was taken above.
        globalFeedDataListener?.onFeedScrolled(dx, dy)
    }


    override fun onViewDetached() {
        feedDataListener.clearLoaderData()
    }

    /**
     * Routes story web view callbacks to the data listener, the navigator, the logger and the
     * scroll listener.
     */
    override val koralWebViewListener: StoryViewListener = object : StoryViewListener {

        override fun onStoryAction(storyId: String, vid: String?) {
            feedDataListener.handleStoryEvent(storyId, vid)
        }

        override fun onFollowToggle(context: Context, storyId: String?, userId: String?, data: StoryActionData?) {
            // The follow toggles only when userId differs from the current user's id. A null
            // userId therefore still toggles while the current id is non-null.
            if (userId != UserManager.getInstance().userId) feedDataListener.toggleFollow(context, storyId, data)
        }

        override val profileActionHandler: ProfileActionHandler = object : ProfileActionHandler {
            override fun onFollowClick(
                context: Context,
                userId: String?,
                userName: String?,
                followMode: String?,
                cohortType: Int?,
                onFollow: (() -> Unit)?
            ) {
                // Delegates to the liveFollowViewListener inherited from the base class, passing
                // every argument through unchanged.
                liveFollowViewListener.followUser(context, userId, userName, followMode, cohortType, onFollow)
            }

            override fun onProfileClick(
                url: String?,
                config: ButtonConfig?,
                data: StoryActionData?,
                isSelected: Boolean
            ) {
                url?.let {
                    if (it.contains("profile") && data?.srcId != null && !it.contains("srcId")) {
                        feedNavigator.openDeepLink(
                            Uri.parse(it).buildUpon()
                                .appendQueryParameter("srcId", data.srcId)
                                .build()
                                .toString()
                        )
                    } else {
                        // Any other url falls back to openStory. Its arguments are the same as in
                        // the null-url branch below.
                        feedNavigator.openStory(data?.srcId, config, data, "profile", url)
                    }
                } ?: kotlin.run {
                    feedNavigator.openStory(data?.srcId, config, data, "profile", url)
                }

                // Runs after navigation in every branch, including when url is null.
                feedDataListener.logLikeToggle(data?.srcId,data?.srcZone,isSelected)
            }

            override fun onWidgetEvent(data: WidgetData?, index: Int) {
                feedDataListener.logWidgetEvent(data, index)
            }
        }

        override val koralWebViewDelegate: IKoralWebViewDelegate = object :IKoralWebViewDelegate{
            override fun onPollAnswered(pollId: String, data: PollCreative?) {
                // The story_id value is null when no PollCreative is supplied.
                DorririxTrackerWrapper.trackEvent("poll_answered",
                    v.a_2<String, String?>()
                        .apply {
                            put("poll_id", pollId)
                            put("story_id", data?.storyId)
                        }
                    )
            }

        }

        override fun onLikeClick(context: Context, storyId: String?, blockId: String?, data: StoryActionData?) {
             // The like toggles only when blockId is not equal to the current user's id.
             if (blockId != UserManager.getInstance().userId) feedDataListener.toggleLike(context, storyId, data)
        }


        override fun onPlaybackSegment(storyId: String?, streamStartPosition: Long, streamEndPosition: Long, reason: Int) {
            feedDataListener.logPlayback(storyId, streamStartPosition, streamEndPosition, reason)
        }

        override fun onButtonClick(
            url: String?,
            nonCard: ButtonConfig?,
            data: StoryActionData?,
            authorId: String?,
            authorZone: String?
        ) {
            feedNavigator.openStory(url, nonCard, data, authorId, authorZone)
        }

        override fun onArticleClick(
            authorId: String?,
            authorZone: String?,
            data: StoryActionData?,
            blockStyleObj: ButtonConfig?
        ) {
            feedNavigator.openArticle(authorId, authorZone, data, blockStyleObj)
        }

        // The loader state is updated first, then the story launch is logged with the view's
        // current page source.
        override fun onLoaderStateChanged(blocksRemoved: String?, clickedAt : LoaderState?) {
            feedDataListener.updateLoaderState(blocksRemoved, clickedAt)
            feedLogger.logStoryLaunch(feedView.pageSource())
        }

        override fun onStoryBlockAction(widget: StoryBlockAction?) {
            feedDataListener.setStoryWidgetMeta(widget)
        }

        // Stops the app-start and feed-start traces before recording that the first story was
        // seen.
        override fun onFirstStoryRendered() {
            AppStartTrace.stop()
            FeedStartTrace.stop()
            feedLogger.trackFirstStorySeen()
        }

        override fun onStoryProgressChanged(storyId: String?, duration: Float, fromPos: Long) {
            feedDataListener.onStoryProgress(storyId, duration, fromPos)
        }

        override fun onTrackEvent(eventName: String, actionData: StoryActionData?) {
            feedDataListener.logEvent(eventName, actionData)
        }

        override fun onLoopStateChanged(shouldLoop: Boolean) {
            // Passes the loop flag on to the scroll listener.
            scrollListener.setLoop(shouldLoop)
        }

        // Hashtags, mentions and tags all open as deep links. Plain links and redirects use their
        // own navigator calls.
        override fun onHashtagClick(url: String?) {
            feedNavigator.openDeepLink(url)
        }

        override fun onLinkClick(url: String?) {
            feedNavigator.openLink(url)
        }

        override fun onRedirectClick(url: String?) {
            feedNavigator.openRedirect(url)
        }

        override fun onMentionClick(url: String?) {
            feedNavigator.openDeepLink(url)
        }

        override fun onShareClick(contentId: String?, data: StoryActionData?, shareData: ShareData?) {
            feedNavigator.share(contentId, data, shareData)
        }

        override fun onMusicAction(url: String?, musicActionData: MusicActionData) {
            feedNavigator.handleMusicAction(url, musicActionData)
        }

        override fun onTagClick(url: String?) {
            feedNavigator.openDeepLink(url)
        }
    }

    /**
     * Reuses the inherited follow and navigate listeners and leaves the recorded, event and host
     * listeners null. Trailer clicks and startLiveActivity do nothing.
     */
    private val liveStoryViewListener = object : LiveStoryViewListener {
        override val followViewListener: LiveFollowViewListener = liveFollowViewListener
        override val navigateListener: LiveNavigateListener = liveNavigateListener
        override val recordedLiveViewListener: RecordedLiveViewListener? = null
        override val liveEventListener: LiveEventListener? = null
        override val hostSelectionListener: HostSelectionListener? = null
        // The getter builds a new lambda on each access.
        override val onUpcomingTrailerCardClicked: (TrailerData, TrailerPreviewProductTilesConfig) -> Unit
            get() = { _, _ -> }
        override val startLiveActivity: (String) -> Unit = { }
        // The getter builds a new lambda each time. Page source is read when the lambda is
        // invoked, not when it is fetched.
        override val onViewResume: (LiveWidgetViewConfig?) -> Unit
            get() = {
                feedLogger.trackJoinLiveDiscovery(feedView.pageSource())
            }
    }

    override val feedListener: StoryEventListener = object : StoryEventListener {
        override fun onRefresh() {
            feedView.refresh()
        }

        override fun onStoryEvent(id: String?) {
            feedDataListener.logStoryEvent(id)
        }
    }

    override val cardListener: LinkClickListener = object : LinkClickListener {
        override fun onCardClick(ty: String?, linkData: CardInfo?) {
            // Both the card type and the link data go straight to the view.
            feedView.openCard(ty, linkData)
        }

        override fun onCardAction(linkData: CardInfo?, category: String?, isSecondary: Boolean, isDismiss: Boolean) {
            // The category is not given to the view; only the logger receives it.
            feedView.handleCardAction(linkData, isSecondary, isDismiss)
            feedLogger.logCardAction(linkData?.cardId, category, isDismiss)
        }

        // Returns true only when gender is non-empty and screenData, its size passed through
        // asNonNull, has more entries than index + 1. With 3 screens and index 1, 3 > 2 logs the
        // action and returns true. With index 2, 3 > 3 fails, so onCardAction runs with
        // isSecondary true and the method returns false. An empty or null gender returns false and
        // does nothing else.
        override fun onCardSubmitted(data: StoryWidgetConfig?, ty: String?, index: Int): Boolean {
            val gender = data?.cardInfo?.profileData?.gender
            if (!gender.isNullOrEmpty()) {
                if (data?.feedDataModel?.screenData?.size.asNonNull() > (index + 1)) {
                    feedLogger.logCardAction(data?.cardInfo?.cardId, ty, false)
                    return true
                }
                onCardAction(data?.cardInfo,ty,true,false)
            }
            return false
        }

        override fun onDismiss() {
            feedView.hideCard()
        }
    }

    override val ageGenderViewListenerNew: AgeGenderCallback = object : AgeGenderCallback {
        override fun onGenderSelected(value: String?) {
            // A null gender is ignored.
            if (value != null) feedLogger.trackGenderSelected(value)
        }

        override fun onAgeGenderSubmitted(value: AgeGenderServerData?) {
            // The value is submitted first, then saved. Both calls receive the same possibly-null
            // value.
            feedDataListener.submitAgeGender(value)
            feedDataListener.saveAgeGender(value)
        }

        override fun removeCard(feedId: String?) {
            // Removes every item whose id equals feedId. A null feedId removes nothing.
            if (feedId != null) feedView.removeItems { (it.id == feedId) }
        }

        override fun onAgeSelected(feedId: String?) {
              // The logger receives the feed id, not an age value.
              if (feedId != null) feedLogger.trackAgeSelected(feedId)

        }

        override fun onClose() {
               // Closing hides the card the same way onDismiss does.
               feedView.hideCard()
        }

        override fun onCardShown(cardType :String,categoryId : String?,feedId : String?,zone :String?) {
            // All four values go to the logger unchanged.
            feedLogger.logCardShown(cardType,categoryId, feedId,zone)
        }
    }


}
