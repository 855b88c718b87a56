/*
 * Logs a profile_follow_suggestions event for each creator in a feed list, tagged with the source
 * profile id.
 */
package com.dorririx.appComponent.util

import android.util.ArrayMap
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.feed.data.models.CreatorsModel
import feeditems.FeedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProfileFollowSuggestionLogger {
    companion object {
        fun sendSeenEvent(modelList: List<FeedItem>?, sourceProfileId: String?) {
            // Runs on the default dispatcher in GlobalScope, so the caller returns at once and the
            // events are sent later.
            GlobalScope.launch(Dispatchers.Default) {
                // A null list sends nothing, items other than CreatorsModel are skipped, and each
                // creator gets a new map.
                modelList?.forEach {
                    if (it is CreatorsModel) {
                        val props: ArrayMap<String?, String?> = ArrayMap()
                        props["src_user_id"] = sourceProfileId
                        props["user_id"] = it.userId

                        DorririxTracker.trackEventWithParams(
                            "profile_follow_suggestions",
                            props
                        )

                    }
                }
            }
        }
    }
}
