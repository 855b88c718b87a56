/*
 * Logs a follow click to the live logger, then passes the same arguments on to the follow listener
 * held by liveListener.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import android.content.Context
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.source.FollowDataSource
import navigationdata.LiveNavigationDataListener

class FollowClickListener(
    private val liveListener: LivePageViewListenerImp,
    private val navigationDataListener: LiveNavigationDataListener
) : LiveFollowViewListener {
    override fun followUser(
        context: Context,
        userId: String?,
        userName: String?,
        followMode: String?,
        cohortType: Int?,
        onFollow: (() -> Unit)?
    ) {
        // Null ids and the logged-in user's own id skip logging, but the delegated call at the end
        // still runs for them.
        if (userId != null && userId != liveListener.loginUserConfig.id) {
            val followData = FollowDataSource.getFollowData(userId)
            // The flag comes from follow data read before the delegated call, so the log records
            // the state at click time; the two branches differ only in that flag.
            if (followData?.isFollowed.orFalse().isTrue()) {
                navigationDataListener.liveLogger?.logFollowClick(
                    userId!!,
                    true,
                    followMode,
                    navigationDataListener.getAnalyticsArgument(),
                    navigationDataListener.getAnalyticsSource()
                )
            } else {
                navigationDataListener.liveLogger?.logFollowClick(
                    userId!!,
                    false,
                    followMode,
                    navigationDataListener.getAnalyticsArgument(),
                    navigationDataListener.getAnalyticsSource()
                )
            }
        }
        liveListener.liveFollowViewListener.followUser(context, userId, userName, followMode, cohortType, onFollow)
    }
}
