/*
 * Turns feed screen callbacks into calls on the data listener, the navigator, the scroll listener
 * and an optional event listener. Story callbacks arrive through one StoryViewListener object,
 * built once when the class is created and handed out by getStoryViewListener, so every caller
 * shares it; the retry listener works the same way. Scroll and visibility callbacks become
 * lifecycle updates, and the focus and widget-visibility ones pass on only while the feed view is
 * active. The class keeps no mutable state of its own; it reads shared state from LoginUserConfig,
 * FollowDataSource and FeedSessionHolder.
 */
package com.dorririx.platform.feed.presentation.callback

import android.net.Uri
import androidx.collection.ArrayMap
import com.inmobi.koral.webview.IKoralWebViewDelegate
import com.inmobi.koral.webview.PollCreative
import com.dorririx.core.analytics.events.tracking.AnalyticsTracker
import com.dorririx.core.login.model.LoginPromptInfo
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.platform.base.extentions.isFalse
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.navigation.feed.FeedNavigator
import com.dorririx.platform.feed.data.models.detmodels.storydata.ButtonConfig
import com.dorririx.platform.feed.data.source.FollowDataSource
import com.dorririx.platform.feed.domain.data.datalistener.FeedDataListenerImp
import com.dorririx.platform.feed.domain.data.datalistener.FeedEventListener
import com.dorririx.platform.feed.domain.data.models.AudioInfo
import com.dorririx.platform.feed.domain.data.models.FeedEntry
import com.dorririx.platform.feed.domain.data.models.ReactionData
import com.dorririx.platform.feed.domain.data.models.StoryItem
import com.dorririx.platform.feed.domain.data.models.StoryWidgetMeta
import com.dorririx.platform.feed.domain.data.models.StoryWidgetViewConfig
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import com.dorririx.platform.feed.presentation.fragment.FeedView
import com.dorririx.platform.feed.util.FeedScrollUtil
import com.dorririx.platform.feed.util.FeedSessionHolder

class FeedViewListenerImp(
    val feedView: FeedView,
    private val feedDataListener: FeedDataListenerImp,
    private val feedNavigator: FeedNavigator,
    private val scrollListener: ScrollListener,
    private val feedEventListener: FeedEventListener?
) : FeedViewListener {

    /**
     * Built in the initializer, so it exists before any caller asks for it. Its nested follow and
     * web-view delegates reach the outer constructor properties directly.
     */
    private val storyViewListener = object : StoryViewListener {

        override fun onStoryViewed(storyId: String, type: String?) {
            feedDataListener.downloadPollCreative(storyId, type)
        }

        override fun onLikeStory(storyId: String?, type: String?, widget: StoryWidgetMeta?) {
            // The like is toggled only when type differs from the logged-in user id; when they are
            // equal, the call does nothing.
            if (type != LoginUserConfig.getInstance().userId) feedDataListener.toggleLike(storyId, widget)
        }

        override fun onStoryAction(callToAction: String?, type: String?, widget: StoryWidgetMeta?) {
            feedNavigator.handleStoryAction(callToAction, type, widget)
        }

        override fun onMusicAction(audioId: String?, musicActionData: AudioInfo) {
            feedNavigator.openMusic(audioId, musicActionData)
        }

        override fun onStoryDetail(widget: String?, data: StoryWidgetMeta?) {
            feedNavigator.openStoryDetail(widget, data)
        }

        override fun onStoryEvent(type: String?, state: ReactionData?) {
            feedDataListener.saveWidgetState(type, state)
        }

        override fun onStoryMore(widget: String?) {
            feedNavigator.openMoreOptions(widget)
        }

        override fun onStoryComment(comment: String?, widget: String?, publisher: StoryWidgetMeta?) {
            // Guarded the same way as onLikeStory: when widget equals the logged-in user id,
            // nothing is forwarded.
            if (widget != LoginUserConfig.getInstance().userId) feedDataListener.likeStory(comment, publisher)
        }

        override fun onStoryTrack(eventName: String, data: StoryWidgetMeta?) {
            feedDataListener.sendAnalyticsEvent(eventName, data)
        }

        override fun onFeedUpdate(data: StoryWidgetViewConfig?) {
            feedDataListener.setStoryWidgetMeta(data)
        }

        override fun onVideoProgress(widget: String?, text: Long, attempt: Long, total: Int) {
            feedDataListener.recordStoryView(widget, text, attempt, total)
        }

        override val followSuggestListener: FollowSuggestListener = object : FollowSuggestListener {
            override fun onFollowUser(userId: String?, userName: String?, followMode: String?, cohortType: Int?) {
                // The follow logic runs only inside the requireLogin callback, so it waits on
                // whatever login handling FeedView does first.
                feedView.requireLogin(LoginPromptInfo(userName)) {
                    if (userId != LoginUserConfig.getInstance().userId) {
                        // Reads the cached follow state before toggling, so the logged action
                        // describes the change about to happen rather than the state after it.
                        val isFollowing = FollowDataSource.getFollow(userId)?.isFollowing
                        // A missing record and an explicit false both count as not following.
                        // Either way the navigator is told about the new follow and "follow" is
                        // logged; only true leads to "unFollow".
                        if (isFollowing.orFalse().isFalse()) {
                            feedNavigator.onFollowed(userName)
                            feedDataListener.logFeedAction(userId, followMode, cohortType, "follow")
                        } else feedDataListener.logFeedAction(userId, followMode, cohortType, "unFollow")
                        // The original nullable isFollowing is passed on unchanged. A null
                        // cohortType becomes the string "null" through Kotlin's nullable toString.
                        feedDataListener.toggleFollow(userId, isFollowing, cohortType.toString())
                    }
                }
            }

            override fun onItemAction(action: StoryItem?, type: Int) {
                feedDataListener.logWidgetView(action, type)
            }

            override fun onProfileClick(widget: String?, callToAction: String?, type: String?, externalUrl: Boolean) {
                // Profile links get the source id appended unless they already carry one
                if (widget != null && widget.contains("profile") && callToAction != null && !widget.contains("srcId"))
                    feedNavigator.openUrl(Uri.parse(widget).buildUpon().appendQueryParameter("srcId", callToAction).build().toString())
                else
                    feedNavigator.openUrl(widget)
                // Logged after navigation on both branches, using the raw callToAction rather than
                // the rebuilt URL.
                feedDataListener.logUserEvent(callToAction, type, externalUrl)
            }
        }

        override val webViewDelegate: IKoralWebViewDelegate = object : IKoralWebViewDelegate {
            override fun onPollAnswered(pollId: String, creative: PollCreative?) {
                // The map allows null values so that a missing story id can still be sent as a
                // key.
                val customParams: MutableMap<String, String?> = ArrayMap()
                customParams["poll_id"] = pollId
                // With a null creative the event still carries a story_id key whose value is null.
                customParams["story_id"] = creative?.storyId
                AnalyticsTracker.trackEvent("poll_answered", customParams)
            }
        }

        override fun onScrollEnabled(enabled: Boolean) {
            scrollListener.setScrollEnabled(enabled)
        }

        override fun onItemUpdate(data: FeedEntry?) {
            feedDataListener.onAdSeen(data)
        }

        override fun onOpenUrl(url: String?) {
            feedNavigator.openUrl(url)
        }

        override fun onShareStory(widget: String?) {
            feedNavigator.shareStory(widget)
        }

        override fun onDeepLink(url: String?) {
            feedNavigator.openUrl(url)
        }

        override fun onOpenProfile(userId: String?) {
            feedNavigator.openUrl(userId)
        }

        override fun onButtonClick(primaryAction: String?, data: ButtonConfig?, widget: StoryWidgetMeta?) {
            feedNavigator.handleButtonClick(primaryAction, data, widget)
        }

        override fun onStoryProgress(storyId: String?, storyPreviewImage: Float, durationMillis: Long) {
            feedDataListener.deleteStory(storyId, storyPreviewImage, durationMillis)
        }
    }

    private val retryListener = object : RetryListener {
        override fun onRetry() {
            feedView.retryLoad()
        }
    }

    override fun getRetryListener(): RetryListener {
        return retryListener
    }

    override fun onLoadMore() {
        // Each of these whole-feed events sends its own fixed WidgetViewLifecycle code with no
        // position argument. Load-more, bottom and top events are sent even when the view is
        // inactive.
        feedDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(4))
    }

    override fun onFocusLost() {
        // Focus changes are reported only while the feed view is active, so focus events on an
        // inactive feed are dropped.
        if (feedView.isActive()) feedDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(2))
    }

    override fun onBottomReached() {
        feedDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(5))
    }

    override fun onRefresh() {
        // A refresh only clears the data. Reloading is left to the data listener or the view.
        feedDataListener.clearData()
    }

    override fun onWidgetVisible(p: Int, widgetViewLifecycle: WidgetViewLifecycle) {
        // Unlike the whole-feed events, this passes the widget position p together with the
        // caller's lifecycle value.
        if (feedView.isActive()) feedDataListener.sendViewLifeCycleUpdate(p, widgetViewLifecycle)
    }

    override fun getStoryViewListener(): StoryViewListener {
        return storyViewListener
    }

    override fun onTopReached() {
        feedDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(6))
    }

    override fun onFocusGained() {
        if (feedView.isActive()) feedDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(3))
    }

    override fun onScrolled(dx: Int, dy: Int) {
        // Page changes take priority. When dy is not a page change, a value of 2 or more counts as
        // scrolling past the end. For example, dy of 1 triggers neither navigator call.
        if (FeedScrollUtil.isPageChange(dy))
            feedNavigator.onPositionChanged(dy)
        else if (dy >= 2)
            feedNavigator.onScrolledPastEnd()
        // Checked independently of the branch above, so the same dy can both move the page and
        // count as the first scroll.
        if (FeedSessionHolder.isFirstScroll(dy)) {
            // The session is marked as scrolled before the logs are flushed.
            FeedSessionHolder.markScrolled(true)
            feedDataListener.flushLogs()
        }
        // Sent on every scroll, after the navigator and session handling. It is skipped when no
        // event listener was supplied.
        feedEventListener?.onScrolled(dx, dy)
    }
}
