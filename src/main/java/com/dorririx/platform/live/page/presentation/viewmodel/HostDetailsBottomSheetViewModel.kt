/*
 * Keeps the host and co-host rows of a bottom sheet as Compose-observable sections and fills in
 * each row's follow state. updateSections rebuilds the sections from stream hosts, putting the
 * entry whose id matches hostId apart from the rest. fetchCoHostFollowingStatus then asks the
 * repository about co-hosts whose state is unknown, and observeFollowUnfollowStatus applies later
 * follow changes. Both update paths change items in place inside the shared sections list, so they
 * only reach rows that updateSections has already added.
 */
package com.dorririx.platform.live.page.presentation.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.common.extentions.CollectionUtils
import app.creation.isNotNullOrEmpty
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.core.source.FollowDataSource
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import kotlinx.coroutines.launch
import cohost.CoHostItem
import cohost.CoHostSection

internal class HostDetailsBottomSheetViewModel : ViewModel() {
    /**
     * Resolved on first use, so the repository is looked up only when a fetch actually runs.
     */
    private val followingRepository by lazy {
        PlatformComponentHolder.getPlatform().getFollowingStatusRepository()
    }

    val sections = mutableStateListOf<CoHostSection>()

    /**
     * With hostId "a" and ids a, b, c: addForHost true gives [a] for the host section, false gives
     * [b, c] for the co-hosts.
     */
    private fun filterCoHostItems(hostId: String, list: List<StreamHost>, addForHost: Boolean): List<CoHostItem> {
        return list.filter {
            if (addForHost) {
                hostId == it.id
            } else {
                hostId != it.id
            }
        }.map { buildCoHostItem(it) }
    }

    private fun createCoHostItem(streamHost: StreamHost, isFollowed: Boolean?): CoHostItem {
        return CoHostItem(streamHost.uuid, streamHost.id, streamHost.name, streamHost.followers,
                streamHost.profileUrl, isFollowed)
    }

    private fun buildCoHostItem(streamHost: StreamHost): CoHostItem {
        // The first follow state comes from cached FollowDataSource data; it stays null when
        // nothing is cached, which marks the item for fetchCoHostFollowingStatus.
        return createCoHostItem(streamHost, FollowDataSource.getFollowData(streamHost.id)?.isFollowed)
    }

    /**
     * Only ids present as keys are overwritten, so a key mapped to null resets that item to
     * unknown.
     */
    private fun updateFollowStatuses(map: Map<String, Boolean?>) = sections.forEach {
        it.items.forEach { item ->
            if (map.containsKey(item.id)) {
                item.isFollowed = map[item.id]
            }
        }
    }

    private fun updateFollowStatus(userId: String, isFollowing: Boolean) = sections.forEach {
        it.items.forEach { item ->
            if (item.id == userId) {
                item.isFollowed = isFollowing
            }
        }
    }

    fun updateSections(hostId: String, list: List<StreamHost>) {
        // Empty groups are skipped, so the result may hold zero, one or two sections.
        val sections = mutableListOf<CoHostSection>()

        val hosts = filterCoHostItems(hostId, list, true)
        if (CollectionUtils.isNotEmpty(hosts)) {
            sections.add(CoHostSection(true, hosts))
        }

        val coHosts = filterCoHostItems(hostId, list, false)
        if (CollectionUtils.isNotEmpty(coHosts)) {
            sections.add(CoHostSection(false, coHosts))
        }

        this@HostDetailsBottomSheetViewModel.sections.clear()
        this@HostDetailsBottomSheetViewModel.sections.addAll(sections)
    }

    fun fetchCoHostFollowingStatus() {
        sections.forEach { section ->
            // Only co-hosts whose follow status is still unknown are queried
            val coHostIds = section.items.filter {
                it.id.isNotNullOrEmpty() && !section.isHost && it.isFollowed == null
            }.map { it.id.orEmpty() }
            if (coHostIds.isEmpty()) return@forEach
            // Launches one coroutine per section; a failed result or a missing statuses map leaves
            // the items unchanged.
            viewModelScope.launch {
                followingRepository.fetchFollowingFromIds(coHostIds).getOrNull()?.data?.statuses?.let {
                    updateFollowStatuses(it)
                }
            }
        }
    }

    // Suspends for as long as the caller's scope is active; the follow state flow never completes
    suspend fun observeFollowUnfollowStatus() {
        FollowDataSource.followDataFlow.collect {
            it?.keys?.forEach { userId ->
                val followData = it[userId]
                // Entries with a null or empty userId are skipped, and a missing isFollowed is
                // applied as false.
                if (followData?.userId.isNotNullOrEmpty()) {
                    updateFollowStatus(followData?.userId.orEmpty(), followData?.isFollowed.orFalse())
                }
            }
        }
    }
}
