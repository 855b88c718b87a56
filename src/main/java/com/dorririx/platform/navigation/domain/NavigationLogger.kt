/*
 * Sends a follow-button click event to MoEngage on Dispatchers.Default inside the scope the caller
 * supplies. The manager is resolved lazily on first use, so PlatformComponentHolder.componentFlow
 * must be set by then or the !! throws.
 */
package com.dorririx.platform.navigation.domain

import androidx.collection.ArrayMap
import moengage.MoEngageManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class NavigationLogger(
    val viewModelScope: CoroutineScope
) {

    val moEngageManager: MoEngageManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().moEngageManager()
    }

    fun trackFollowClickedEvent(userId: String?, followMode: String?, cohortType: Int?, action: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // Null inputs leave their keys out of the event, while e_action is always sent.
            val props = ArrayMap<String, String>().apply {
                userId?.let { put("user_eid", it) }
                followMode?.let { put("follow_mode", it) }
                cohortType?.let { put("cohort_type", it.toString()) }
                put("e_action", action)
            }
            moEngageManager.trackEvent(AppContextHolder.applicationContext, "follow_btn_clicked", props)
        }
    }
}
