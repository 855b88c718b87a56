/*
 * Turns explore-tab UI actions into analytics events and inserts each one through an analytics
 * manager fetched lazily from PlatformComponentHolder. Tab lifecycle calls are forwarded to a
 * ProfileTabAnalytics helper. Every logging method stamps the helper's current session id into
 * both the params map and the event. Both collaborators are created on first use, so
 * PlatformComponentHolder.componentFlow must be set before any method here runs.
 */
package com.dorririx.platform.explore

import analytics.core.EventDao as AnalyticsManager
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.analytics.ProfileTabAnalytics
import com.dorririx.platform.di.PlatformComponentHolder
import so.ExploreSectionItem

class BellaVoLoggerImpl: BellaVoLogger {
    /**
     * Resolved once, on first access. If componentFlow is still null then, the !! throws
     * NullPointerException, and the lazy tries again on the next access.
     */
    private val analyticsManager: AnalyticsManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().analyticsManager()
    }

    /**
     * Holds the tab session state. Creating it also forces analyticsManager, so the first tab or
     * logging call is where a missing component shows up.
     */
    private val tabsSessionHelper: ProfileTabAnalytics by lazy {
        ProfileTabAnalytics(
            "live_feed",
            null,
            "explore_tab",
            "exploreTabSessionId",
            analyticsManager
        )
    }

    override fun logShowTileClick(
        src: String?,
        sourceRank: String?,
        showTileRank: String?,
        sectionIid: String?,
        item: ExploreSectionItem?
    ) {
        // viewersCount goes through toString, so it is always a string: a null item or count
        // becomes the text "null" rather than null, unlike the other entries.
        val params = mapOf(
            "live_card_id" to item?.liveCardId,
            "show_type" to item?.showType,
            "viewers_count" to item?.viewersCount.toString(),
            "streamed_ago_timestamp" to item?.streamedAgoTimestamp,
            "total_show_duration" to item?.totalShowDuration,
            "src" to src,
            "source_rank" to sourceRank,
            "show_tile_rank" to showTileRank,
            "exploreTabSessionId" to exploreTabSessionId,
            "section_iid" to sectionIid,
            "tile_iid" to item?.tileIid
        )

        // Stream and channel ids go to the event constructor here, whereas logShowTileImpression
        // puts them in params as stid and chid.
        analyticsManager.insertEvent (
            AnalyticsEvent(
                "click",
                "live",
                params,
                "view_show_tile",
                "show_tile",
                item?.streamId,
                item?.channelId,
                exploreTabSessionId
            )
        )
    }

    /**
     * Takes no tile data, so params hold only the session id.
     */
    override fun logFragmentCreated() {
        val params = mapOf("exploreTabSessionId" to exploreTabSessionId)
        analyticsManager.insertEvent(
            ImpressionEvent(
                "impression",
                "live",
                params,
                null,
                "explore_tab_created",
                exploreTabSessionId
            )
        )
    }

    /**
     * Passes null in the two slots that logShowTileClick fills with stream and channel id.
     */
    override fun logExploreTabClick() {
        val params = mapOf("exploreTabSessionId" to exploreTabSessionId)
        analyticsManager.insertEvent (
            AnalyticsEvent(
                "click",
                "explore_tab",
                params,
                "view_explore_tab",
                "bottom_nav_bar",
                null,
                null,
                exploreTabSessionId
            )
        )
    }

    /**
     * These five methods only delegate. The session that exploreTabSessionId reports is read from
     * the helper's currentSession, so only these calls into the helper change it.
     */
    override fun onTabOpened(source: String?) {
        tabsSessionHelper.onTabOpened(source)
    }

    override fun onTabResumed(source: String) {
        tabsSessionHelper.onTabResumed(source)
    }

    override fun onTabPaused(source: String) {
        tabsSessionHelper.onTabPaused(source)
    }

    override fun onTabClosed() {
        tabsSessionHelper.onTabClosed()
    }

    override fun resetTabSession() {
        tabsSessionHelper.resetSession()
    }

    /**
     * Read fresh on every access, so a logging method reads it more than once. Events logged after
     * resetTabSession carry whatever session the helper then holds.
     */
    val exploreTabSessionId: String
        get() = tabsSessionHelper.currentSession.sessionId

    override fun logExploreFeedSection(
        sectionName: String?,
        sectionRank: String?,
        totalShowsCount: String?,
        sectionType: String?,
        sectionIid: String?,
        sectionImgUrl: String?
    ) {
        // The count arrives as a string and is passed through unchanged under
        // total_shows_count_available.
        val params = mapOf(
            "section_name" to sectionName,
            "section_rank" to sectionRank,
            "total_shows_count_available" to totalShowsCount,
            "exploreTabSessionId" to exploreTabSessionId,
            "section_iid" to sectionIid,
            "section_img_url" to sectionImgUrl
        )

        analyticsManager.insertEvent(
            ImpressionEvent(
                "impression",
                "live",
                params,
                null,
                "explore_feed_sections",
                exploreTabSessionId
            )
        )
    }

    override fun logShowTileImpression(
        src: String?,
        sourceRank: String?,
        showTileRank: String?,
        sectionIid: String?,
        item: ExploreSectionItem?
    ) {
        // Same keys as the click params plus stid, chid and tile_img_url, with the same
        // null-to-"null" conversion for viewers_count.
        val params = mapOf(
            "live_card_id" to item?.liveCardId,
            "stid" to item?.streamId,
            "chid" to item?.channelId,
            "show_type" to item?.showType,
            "viewers_count" to item?.viewersCount.toString(),
            "streamed_ago_timestamp" to item?.streamedAgoTimestamp,
            "total_show_duration" to item?.totalShowDuration,
            "src" to src,
            "source_rank" to sourceRank,
            "show_tile_rank" to showTileRank,
            "exploreTabSessionId" to exploreTabSessionId,
            "section_iid" to sectionIid,
            "tile_iid" to item?.tileIid,
            "tile_img_url" to item?.tileImgUrl
        )

        // Logged under the name show_tile with a null fourth argument, like the other impression
        // events here.
        analyticsManager.insertEvent(
            ImpressionEvent(
                "impression",
                "live",
                params,
                null,
                "show_tile",
                exploreTabSessionId
            )
        )
    }
}
