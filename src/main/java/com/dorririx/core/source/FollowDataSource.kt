/*
 * Keeps per-user follow state in memory for the whole process and pushes changes to observers.
 * followDataCache maps a userId to its FollowData, while followStatusCache maps a userId to a
 * plain boolean written only by non-local events; each map is locked on itself. followUnfollowUser
 * launches on GlobalScope, reads the cached entry, and for non-local events posts followEventFlow
 * and records the status. If an entry exists, it converts the entry with GsonParser and hands it
 * to followUnfollow, which flips the flag, stores it, publishes a snapshot, and waits one second
 * before calling FollowActionManager for local changes.
 */
package com.dorririx.core.source

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.story2.FollowData
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.gson.GsonParser
import follow.FollowActionManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

object FollowDataSource {

    // Snapshot of the follow data cache for observers
    val followDataFlow = MutableStateFlow<Map<String?, FollowData?>?>(null)
    private val followDataCache = HashMap<String?, FollowData?>()
    private val followStatusCache = HashMap<String?, Boolean>()

    // Follow/unfollow events as (userId, isFollowed)
    val followEventFlow = MutableLiveData<Pair<String?, Boolean>?>(null)

    private val followActionManager: FollowActionManager by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().followActionManager
    }


    suspend fun followUnfollow(
        context: Context,
        currentData: FollowData?,
        userId: String?,
        toFollow: Boolean,
        isLocal: Boolean,
        cohortType: String?
    ) {
        // A null FollowData counts as not followed. So toFollow=false with null data returns here,
        // while toFollow=true goes on and caches null for userId.
        if (currentData?.isFollowed.booleanOrFalse() == toFollow) return

        currentData?.isFollowed = toFollow

        synchronized(followDataCache) { followDataCache[userId] = currentData }

        // The snapshot is published before the delay, so observers see the new state at once.
        publishFollowData()

        // FollowActionManager is reached only after a one-second suspension.
        delay(1000)



        // A local follow calls followUser and a local unfollow calls unFollowUser. Non-local
        // changes never reach the manager.
        if (isLocal && toFollow) {

            followActionManager.followUser(userId, currentData?.storyId, currentData?.cardType, currentData?.channelId)
            return
        }

        if (!isLocal) return

        if (!toFollow) {

            followActionManager.unFollowUser(userId, currentData?.storyId, currentData?.cardType, currentData?.channelId)
        }
    }


    fun followUnfollowUser(
        context: Context,
        userId: String?,
        toFollow: Boolean,
        isLocal: Boolean = true,
        cohortType: String?
    ) {
        GlobalScope.launch {
            val mapFollowData = synchronized(followDataCache) { followDataCache[userId] }
            // Non-local events are posted and recorded even when no FollowData is cached for the
            // user.
            if (!isLocal) {
                followEventFlow.postValue(Pair(userId, toFollow))
                synchronized(followStatusCache) { followStatusCache.put(userId, toFollow) }
            }
            if (mapFollowData != null) {
                val fd = GsonParser.convert(mapFollowData, FollowData::class.java)
                followUnfollow(context, fd, userId, toFollow, isLocal, cohortType)
            }
        }
    }


    fun getFollowData(userId: String?): FollowData? = synchronized(followDataCache) { followDataCache[userId] }

    /**
     * A null id or an unknown id both read as not following.
     */
    fun isFollowing(eid: String?): Boolean = eid != null && synchronized(followStatusCache) { followStatusCache[eid] ?: false }

    /**
     * Put follow data into the cache.
     */
    fun putFollowData(userId: String?, followData: FollowData?) {
        synchronized(followDataCache) { followDataCache[userId] = followData }
    }

    /**
     * Publish the current cache snapshot so observers
     * will be notified.
     */
    fun publishFollowData() {
        // The map is copied under the lock, so later cache writes do not change the published map,
        // though the FollowData values are shared.
        followDataFlow.value = synchronized(followDataCache) { HashMap(followDataCache) }
    }

    fun Boolean?.booleanOrFalse(): Boolean = this ?: false

    fun reset() {
        synchronized(followDataCache) { followDataCache.clear() }
        synchronized(followStatusCache) { followStatusCache.clear() }
        followDataFlow.value = null
        // Setting LiveData.value directly requires the main thread, so reset must be called there.
        followEventFlow.value = null
    }
}
