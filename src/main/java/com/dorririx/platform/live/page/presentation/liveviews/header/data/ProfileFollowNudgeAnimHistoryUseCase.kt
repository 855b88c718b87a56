/*
 * Decides whether to show the profile follow nudge animation and records each showing. It keeps a
 * per-id count in NudgeAnimHistoryStore and a global total in DorririxPrefs, and runs on the IO
 * dispatcher.
 */
package com.dorririx.platform.live.page.presentation.liveviews.header.data

import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.core.extentions.orZero
import com.dorririx.platform.di.PlatformComponentHolder
import history.NudgeAnimHistoryStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileFollowNudgeAnimHistoryUseCase {
    val followNudgeAnimHistory: NudgeAnimHistoryStore by lazy {
        PlatformComponentHolder.getPlatform().followNudgeAnimHistory()
    }

    suspend fun canShowProfileFollowNudgeAnim(id: String?, maxShowCount: Int,maxTotalShowCount:Int) : Boolean{
        return withContext(Dispatchers.IO){
            // Both limits are inclusive. With maxShowCount 2, an id already shown twice still
            // passes, so a third showing is allowed.
            followNudgeAnimHistory.getShowCount(id).orZero() <= maxShowCount && maxTotalShowCount >= DorririxPrefs.getTotalFollowNudgeAnimCount()
        }
    }

    suspend fun incrementFollowNudgeAnimCount(id: String?){
        withContext(Dispatchers.IO){
            // A null id records nothing: neither the per-id count nor the total is incremented.
            id?.let {
                followNudgeAnimHistory.incrementShowCount(it)
                DorririxPrefs.incrementTotalFollowNudgeAnimCount()
            }
        }
    }
}
