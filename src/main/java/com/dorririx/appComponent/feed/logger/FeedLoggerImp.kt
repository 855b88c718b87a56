/*
 * Turns feed interactions into analytics events and sends them by one of two paths. Methods that
 * build AnalyticsEvent or ImpressionEvent objects hand them to a lazily resolved analytics manager
 * on the calling thread. Most overridden logger methods instead build string parameter maps and
 * pass them to DorririxTrackerWrapper inside coroutines on the Default dispatcher of the supplied
 * scope. Per-instance state drops repeated signals: a set of seen card ids and the highest story
 * position launched. Story milestones count across app runs through a counter in shared
 * preferences, and the first-story flag lives in the companion, so every instance in the process
 * shares it.
 */
package com.dorririx.appComponent.feed.logger

import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.feed.data.models.FeedSource
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.navigation.domain.NavigationLogger
import kg.AnalyticsManager
import kh.FilterChipView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import v.a_2
import java.util.HashSet

class FeedLoggerImp(viewModelScope: kotlinx.coroutines.CoroutineScope) : NavigationLogger(viewModelScope) {

    /**
     * Starts at -1 so that position 0 counts as a new launch; it only ever grows.
     */
    private var highestStoryLaunched = -1
    /**
     * Random per logger instance; trackJoinLiveDiscovery sends it as pageLoadingtime, so all
     * join-live events from one instance carry the same value.
     */
    private val sessionId = java.util.UUID.randomUUID().toString()
    /**
     * Shared by logGuestLoginCardSeen and trackSuggestionViews, so an id recorded by either is
     * skipped by both; a null id is stored once like any other value.
     */
    private val seenCardIds = HashSet<String?>()
    /**
     * Resolved on first use, so AppComponentHolder.dependencies must be set before the first track
     * call, or the !! throws.
     */
    private val analyticsManager by lazy {
        AppComponentHolder.dependencies!!().analyticsManager
    }

    /**
     * Click events like this one are sent straight to the analytics manager on the calling thread,
     * with no coroutine.
     */
    fun trackAgeSelected(ageId: String) {
        val analyticsEvent = AnalyticsEvent(
            eventType = "click",
            eventName = "for_you_feed",
            eventParams = mapOf("age" to ageId),
            eventAction = "age_selected",
            eventLabel = "onb_in_feed_card"
        )
        analyticsManager.trackEvent(analyticsEvent)
    }

    /**
     * A null inputType is still put under input, and skip chooses between the skip and submit
     * action values.
     */
    override fun logAgeGenderCardSeen(cardName: String?, inputType: String?, skip: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            val v = a_2<String, String?>()
            v.put("input", inputType)
            v.put("action", if (skip) "skip" else "submit")
            DorririxTrackerWrapper.logEvent("in_feed_onb", v)
        }
    }

    /**
     * A null age, gender or exitSrc is left out of the map rather than sent empty; card_type is
     * always present.
     */
    fun trackOnboardingCardImpression(cardType: String, age: String?, gender: String?, exitSrc: String?) {
        val eventParams = a_2<String, String>().apply {
            put("card_type", cardType)
            age?.let {
                put("age", it)
            }
            gender?.let {
                put("gender", it)
            }
            exitSrc?.let {
                put("exit_src", it)
            }
        }
        val analyticsEvent = ImpressionEvent(
            eventType = "impression",
            eventName = "for_you_feed",
            eventParams = eventParams.toMap(),
            eventLabel = "onb_in_feed_card"
        )
        analyticsManager.trackEvent(analyticsEvent)
    }

    fun trackGenderSelected(gender: String) {
        val analyticsEvent = AnalyticsEvent(
            eventType = "click",
            eventName = "for_you_feed",
            eventParams = mapOf("gender" to gender),
            eventAction = "gender_selected",
            eventLabel = "onb_in_feed_card"
        )
        analyticsManager.trackEvent(analyticsEvent)
    }

    /**
     * The check and the insert run on the caller thread and only the send is dispatched; the event
     * carries no card id.
     */
    override fun logGuestLoginCardSeen(cardId: String?) {
        // Log card seen event once per card
        if (!seenCardIds.contains(cardId)) {
            seenCardIds.add(cardId)
            viewModelScope.launch(Dispatchers.Default) {
                DorririxTrackerWrapper.logEvent("in_feed_login_nudge", emptyMap())
            }
        }
    }

    /**
     * e is the story position, and a launch counts only if it exceeds every earlier one from this
     * instance; for example, 0,1,1,3,2 logs for 0, 1 and 3 only.
     */
    fun logStoryLaunch(e: Int) {
        if (e <= highestStoryLaunched) {
            return
        }
        highestStoryLaunched = e
        // The lock is the companion map, shared by all instances, so two launches cannot both read
        // the same story_count and lose an increment.
        viewModelScope.launch(Dispatchers.Default) { synchronized(storyLaunchMilestones) {
            val prefStore = SharedPrefs.store
            var storyCount = prefStore.getInt("story_count", 0)
            // Example: a stored 4 becomes 5, which maps to first_story5_launch and fires both
            // trackers; a stored 5 becomes 6, which has no entry, so only the new count is saved.
            storyCount++
            val eventName = storyLaunchMilestones[storyCount]
            eventName?.also {
                moEngageManager.trackEvent(AppContextHolder.applicationContext, eventName, a_2<String, String>())
                DorririxTrackerWrapper.logEvent(eventName, null)
            }
            // Written even when no milestone matched, so the count covers every new launch across
            // app runs.
            prefStore.putInt("story_count", storyCount)
        } }
    }

    companion object {
        /**
         * Held in the companion, so it applies to the whole process, not to one logger.
         */
        private var firstStorySeen = false
        private val storyLaunchMilestones = mapOf(
            5 to "first_story5_launch",
            10 to "first_story10_launch",
            20 to "first_story20_launch",
            50 to "first_story50_launch"
        )
    }

    /**
     * Logs nothing unless both the feed source string and storyId are non-null.
     */
    override fun logStorySeen(storyId: String?, feedSource: FeedSource?) {
        feedSource?.source?.let { source ->
            storyId?.let {
                viewModelScope.launch(Dispatchers.Default) {
                    val params = a_2<String, String>()
                    params.put("story_id", storyId)
                    params.put("pageSource", source)
                    DorririxTrackerWrapper.logEvent("storyView", params)
                }
            }
        }
    }

    /**
     * card_position is sent as text.
     */
    fun trackJoinLiveDiscovery(cardPosition: Int) {
        val analyticsEvent = ImpressionEvent(
            eventType = "discovery",
            eventName = "for_you_feed",
            eventParams = mapOf("card_position" to cardPosition.toString()),
            eventAction = "join_live",
            eventLabel = "join_live",
            pageLoadingtime = sessionId
        )
        analyticsManager.trackEvent(analyticsEvent)
    }

    /**
     * system_time is read when the coroutine runs, not when this is called; user_eid is added only
     * if a current user with an eid exists.
     */
    override fun onMinStoryConsumed() {
        viewModelScope.launch(Dispatchers.Default) {
            val params = a_2<String, String>()
            params.put("e_action", "story_seen")
            params.put("system_time", System.currentTimeMillis().toString())
            val currentUser = UserManager.getInstance().currentUser
            currentUser?.eid?.let { params.put("user_eid", it) }
            moEngageManager.trackEvent(
                AppContextHolder.applicationContext,
                "min_story_consumed",
                params
            )
        }
    }

    /**
     * Runs synchronously: each chip id is logged once, and then each of the first count items
     * yields one suggestion_view event. A null chip is still recorded as a null id.
     */
    override fun trackSuggestionViews(filterChip: FilterChipView?, count: Int) {
        if (!seenCardIds.contains(filterChip?.id)) {
            seenCardIds.add(filterChip?.id)
            filterChip?.items?.subList(0, count)?.forEach {
                val params = a_2<String, String>()
                params.put("iid", it.iid)
                params.put("card", filterChip.cardType)
                params.put("suggestedUserId", it.suggestedUserId)
                DorririxTrackerWrapper.logEvent("suggestion_view", params)
            }
        }
    }

    /**
     * Fires once per process rather than once per instance, because the flag lives in the
     * companion.
     */
    fun trackFirstStorySeen() {
        if (!firstStorySeen) {
            firstStorySeen = true
            DorririxTrackerWrapper.logEvent("first_story_seen", null)
        }
    }

    fun trackInAppRateMeFeedback(eventAction: String, inAppReviewStatus: Boolean?) {
        // Both false and null map to Failed.
        val reviewStatus = if (inAppReviewStatus == true) "Success" else "Failed"
        val eventParams = a_2<String, String>().apply {
            put("rate_me_feedback", reviewStatus)
            UserManager.getInstance().currentUser?.eid?.let { eid -> put("user_eid", eid) }
        }
        val analyticsEvent = AnalyticsEvent(
            eventType = "click",
            eventName = "in_app_rate_me_dialog",
            eventParams = eventParams,
            eventAction = eventAction,
            eventLabel = "story_tile"
        )
        analyticsManager.trackEvent(analyticsEvent)
    }

    /**
     * The parameter map stays empty when there is no current user eid.
     */
    fun trackInAppRateMeImpression(eventAction: String) {
        val eventParams = a_2<String, String>().apply {
            UserManager.getInstance().currentUser?.eid?.let { eid -> put("user_eid", eid) }
        }
        val analyticsEvent = ImpressionEvent(
            eventType = "impression",
            eventName = "in_app_rate_me_dialog",
            eventParams = eventParams,
            eventAction = eventAction,
            eventLabel = "story_tile"
        )
        analyticsManager.trackEvent(analyticsEvent)
    }

    override fun trackProfileVisitEvent(storyId: String?, userId: String?, hasDp: Boolean) {
        // Nothing is logged when either id is missing; hasDp is sent as the text true or false.
        if (userId == null || storyId == null) return
        viewModelScope.launch(Dispatchers.Default) {
            val profileVisitParams = a_2<String, String>()
            profileVisitParams.put("creatorId", userId)
            profileVisitParams.put("storyId", storyId)
            profileVisitParams.put("hasDp", hasDp.toString())
            DorririxTrackerWrapper.logEvent("profile_visit", profileVisitParams)
        }
    }

    override fun trackStoryFeatureEvents(eventName: String, storyId: String, channelId: String?) {
        viewModelScope.launch(Dispatchers.Default) {
            val params = a_2<String, String>()
            params.put("shown", "TRUE")
            params.put("story_id", storyId)
            // channel_id is added only when present, while shown is always TRUE.
            if (channelId != null) {
                params.put("channel_id", channelId)
            }
            DorririxTrackerWrapper.logEvent(eventName, params)
        }
    }
}
