/*
 * Keeps a process-wide cache of per-user FollowData plus a separate map of follow flags, and
 * pushes changes out through a StateFlow of cache snapshots and a LiveData of (user id, follow
 * flag) events. followUnfollowUser runs on GlobalScope and records non-local changes right away.
 * Only when the user already has cached data does it hand a deep copy to followUnfollow.
 * followUnfollow updates the cache, publishes a snapshot, waits one second, and for local changes
 * tracks the action and calls FollowActionManager. putFollowData must seed a user's entry before
 * followUnfollowUser can change it.
 */
package com.dorririx.platform.feed.data.source

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.dorririx.common.gson.GsonParser
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.util.FollowTracker

import followaction.FollowActionManager

import followmodel.FollowData

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * FollowDataSource - Singleton data source for follow state management.
 *
 * Uses StateFlow for reactive follow state updates.
 */
object FollowDataSource {
    /**
     * Null keys and values are allowed. The synchronized wrapper guards single calls, and
     * publishFollowState locks it for the whole copy.
     */
    private val followDataCache = Collections.synchronizedMap(HashMap<String?, FollowData?>())
    val followStateFlow = MutableStateFlow<Map<String?, FollowData?>?>(null)

    /**
     * Written only for non-local changes and read only by isFollowing, so it can disagree with
     * isFollowing inside the cached FollowData.
     */
    private val followStatusMap = Collections.synchronizedMap(HashMap<String?, Boolean>())

    private val _followEvents = MutableLiveData<Pair<String?, Boolean>?>(null)

    val followEvents: MutableLiveData<Pair<String?, Boolean>?> get() = _followEvents

    /**
     * Resolved on the first local follow or unfollow, and the !! throws at that point if
     * componentFlow is still null.
     */
    private val followActionManager: FollowActionManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().followActionManager()
    }

    fun followUnfollowUser(context : Context, userId:String?, toFollow:Boolean, isLocal:Boolean = true,cohortType:String?){
        GlobalScope.launch {
            val existingFollowData = followDataCache[userId]
            // Non-local changes are broadcast and recorded even when the cache holds nothing for
            // the user.
            if(!isLocal) {
                _followEvents.postValue(Pair(userId, toFollow))
                followStatusMap[userId] = toFollow
            }
            if(existingFollowData != null) {
                // Work on a copy of the cached data
                val newFollowData = GsonParser.deepCopy(existingFollowData, FollowData::class.java)
                followUnfollow(context, newFollowData, userId, toFollow, isLocal, cohortType)
            }
        }

    }
    /**
     * Example: cached isFollowing is true and toFollow is false. The cache becomes false, a
     * snapshot is published, and after the delay an unfollow is tracked and sent if isLocal. With
     * toFollow true the call returns at once. A null currentData counts as not following.
     */
    suspend fun followUnfollow(
        context: Context?,
        currentData: FollowData?,
        userId: String?,
        toFollow: Boolean,
        isLocal: Boolean,
        cohortType:String?
    ) {
        // Nothing to do if the state already matches
        if (currentData?.isFollowing.orFalse() == toFollow) {
            return
        }
        // Update and publish the local state before the follow action runs
        currentData?.isFollowing = toFollow
        followDataCache[userId] = currentData
        publishFollowState()

        delay(1000L)

        // Non-local calls end after publishing; only local ones are tracked and sent to the
        // manager.
        if(isLocal && toFollow) {
            FollowTracker.trackFollow(userId,currentData?.userName,currentData?.displayName,currentData?.profilePicUrl,cohortType)
            followActionManager.follow(userId, currentData?.userName, currentData?.displayName, currentData?.profilePicUrl)
        }
        else if(isLocal) {
            FollowTracker.trackUnfollow(userId,currentData?.userName,currentData?.displayName,currentData?.profilePicUrl,cohortType)
            followActionManager.unfollow(userId, currentData?.userName, currentData?.displayName, currentData?.profilePicUrl)
        }
    }
    fun getFollowData(userId: String?):FollowData?{
        return followDataCache[userId]
    }
    fun isFollowing(eid: String?):Boolean{
        // Null ids and ids never recorded both read as false.
        return eid != null && followStatusMap[eid] == true
    }
    /**
     * The copy is taken under the map's lock so no other writer changes it mid-iteration.
     * StateFlow drops a snapshot equal to its current value, so unchanged content emits nothing.
     */
    fun publishFollowState() {
        // Publish a snapshot copy of the cache
        followStateFlow.value = synchronized(followDataCache) { HashMap(followDataCache) }
    }

    /**
     * Clear all cached follow data and follow state.
     */
    fun clearFollowData() {
        followDataCache.clear()
        followStatusMap.clear()
        followStateFlow.value = null
        // Unlike postValue, setting value directly is only allowed on the main thread, so this
        // method must be called there.
        _followEvents.value = null
    }
    fun putFollowData(userId:String?,followData: FollowData?){
        // Stores the data without publishing it; call publishFollowState to push it to
        // followStateFlow.
        followDataCache[userId] = followData
    }

}
