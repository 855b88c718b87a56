/*
 * Fires the channel DAO's clearAll in a new, unheld CoroutineScope, so callers get no completion
 * signal. A null context does nothing.
 */
package com.dorririx.appComponent.feed.utility

import android.content.Context
import com.dorririx.platform.channels.database.PlatformModuleDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.x0_2

object ChannelsUtility {
    fun clearChannelDatabase(context: Context?) {
        context?.let {
            CoroutineScope(x0_2.b()).launch {
                PlatformModuleDatabase.getInstance(it).getChannelDao().clearAll()
            }
        }
    }
}
