/*
 * Produces the title and subtitle pair shown for each live state, reading localized strings from a
 * lazily fetched ResourceProvider and leaving time formatting to LiveTimeParser. Each builder
 * stands alone, and a null second element means the state has no subtitle.
 */
package com.dorririx.platform.live.page.domain.parser

import com.dorririx.common.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.live.page.data.dataclass.LinkClickListener
import com.dorririx.platform.live.page.data.dataclass.LiveStoryListener
import com.dorririx.platform.live.page.data.dataclass.PreLiveState
import com.dorririx.platform.live.page.data.dataclass.ScheduleCancelled
import resource.ResourceProvider

object LiveStateTextHelper {

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    fun buildNoScheduledState(
        userName: String?,
        lastSeenState: LinkClickListener
    ): Pair<String?, String?> {
        // The title joins the user name and the resource text with one space, and the subtitle is
        // the last-seen time formatted for its zone.
        return Pair(
            "$userName ${resourceProvider.getString(R.string.no_live_scheduled)}",
            LiveTimeParser.formatSchedule(lastSeenState.time, lastSeenState.zone)
        )
    }

    fun buildLiveEndedState(): Pair<String?, String?> {
        return Pair(resourceProvider.getString(R.string.live_has_ended), null)
    }

    fun buildLobbyState(lobbyState: LiveStoryListener): Pair<String?, String?> {
        // The title here is fixed text rather than a resource string, and the subtitle is the
        // lobby time formatted for its zone.
        return Pair("Live in", LiveTimeParser.formatLobby(lobbyState.time, lobbyState.zone))
    }

    fun buildOfflineState(userName: String?): Pair<String?, String?> {
        return Pair(userName, resourceProvider.getString(R.string.user_live_offline))
    }

    fun buildPreLiveState(preLiveState: PreLiveState): Pair<String?, String?> {
        // Unlike the other builders, this one takes both title and subtitle from LiveTimeParser.
        return LiveTimeParser.formatPreLive(preLiveState.time, preLiveState.zone)
    }

    fun buildCancelledState(scheduleCancelled: ScheduleCancelled): Pair<String?, String?> {
        return Pair(
            resourceProvider.getString(R.string.live_cancelled),
            LiveTimeParser.formatSchedule(scheduleCancelled.time, scheduleCancelled.zone)
        )
    }

    fun buildStartingSoonState(): Pair<String?, String?> {
        return Pair(resourceProvider.getString(R.string.starting_soon), null)
    }

}
