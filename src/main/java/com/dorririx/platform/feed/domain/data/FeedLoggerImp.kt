/*
 * Sends feed analytics events for story views, suggestion impressions, follow clicks, profile
 * visits and minimum story consumption. Each method puts its event parameters into a string map
 * and leaves out null values. Most methods then send the map on a Default-dispatcher coroutine in
 * the given scope, through AnalyticsTracker.trackEvent or AnalyticsSender.send with the app
 * context. Suggestion views are the exception: they run on the caller's thread and use a set of
 * card ids kept by this instance.
 */
package com.dorririx.platform.feed.domain.data

import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import com.dorririx.core.analytics.logging.AnalyticsSender
import com.dorririx.core.analytics.tracking.AnalyticsTracker
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.platform.app.AppContextProvider
import com.dorririx.platform.feed.domain.data.models.FeedSource
import com.dorririx.platform.feed.domain.data.models.StoryItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedLoggerImp(private val viewModelScope: CoroutineScope) : FeedLogger {

    /**
     * Ids are never removed while this logger lives. A null id is stored as one entry, so only the
     * first story with a null id is logged.
     */
    private val seenCardIds = HashSet<String?>()

    override fun logSuggestionViews(storyItem: StoryItem?, count: Int) {
        // only if card is not seen already - make sure not to send events again and again
        if (!seenCardIds.contains(storyItem?.id())) {
            seenCardIds.add(storyItem?.id())
            // count must be from 0 to the suggestion count, or subList throws after the id is
            // already marked seen; with 5 suggestions and count 3, the first three are logged.
            storyItem?.suggestions()?.subList(0, count)?.forEach {
                val data = ArrayMap<String, String?>()
                data.put("iid", it.iid())
                data.put("card", storyItem.cardId())
                data.put("suggestedUserId", it.suggestedUserId())
                AnalyticsTracker.trackEvent("suggestion_view", data)
            }
        }
    }

    override fun trackFollowClickedEvent(userId: String?, followMode: String?, cohortType: Int?, action: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val data = arrayMapOf<String, String?>()
            // Only non-null inputs become keys, while e_action is always sent.
            userId?.let { data["user_eid"] = userId }
            followMode?.let { data["follow_mode"] = followMode }
            cohortType?.let { data["cohort_type"] = cohortType.toString() }
            data["e_action"] = action
            AnalyticsSender.send(AppContextProvider.context(), "follow_btn_clicked", data)
        }
    }

    override fun logStorySeen(storyId: String?, feedSource: FeedSource?) {
        // The event is dropped unless both the story id and the page source are present.
        if (feedSource?.pageSource != null && storyId != null) {
            viewModelScope.launch(Dispatchers.Default) {
                val data = arrayMapOf<String, String?>(
                        "story_id" to storyId,
                        "pageSource" to feedSource.pageSource
                )
                AnalyticsTracker.trackEvent("storyView", data)
            }
        }
    }

    override fun trackStoryFeatureEvents(eventName: String, storyId: String, channelId: String?) {
        viewModelScope.launch(Dispatchers.Default) {
            val data = arrayMapOf<String, String?>(
                    "shown" to "TRUE",
                    "story_id" to storyId

            )
            // channel_id is added only when given; shown is always "TRUE".
            channelId?.let { data["channel_id"] = channelId }
            AnalyticsTracker.trackEvent(eventName, data)
        }
    }

    override fun trackProfileVisitEvent(storyId: String?, userId: String?, hasDp: Boolean) {
        // Nothing is sent unless both ids are non-null; hasDp is sent as "true" or "false".
        userId?.let { userId ->
            storyId?.let { storyId ->
                viewModelScope.launch(Dispatchers.Default) {
                    val data = arrayMapOf<String, String?>()
                    data["creatorId"] = userId
                    data["storyId"] = storyId
                    data["hasDp"] = hasDp.toString()
                    AnalyticsTracker.trackEvent("profile_visit", data)
                }
            }
        }
    }

    override fun onMinStoryConsumed() {
        viewModelScope.launch(Dispatchers.Default) {
            val map = arrayMapOf<String, String?>()
            map["e_action"] = "story_seen"
            // The time is read inside the coroutine, so it is the time the event is dispatched,
            // not when this method was called.
            map["system_time"] = System.currentTimeMillis().toString()

            // user_eid is left out when there is no logged-in profile or eid.
            LoginUserConfig.getInstance().profile?.userEid()?.let { id -> map["user_eid"] = id }

            AnalyticsSender.send(AppContextProvider.context(), "min_story_consumed", map)
        }
    }
}
