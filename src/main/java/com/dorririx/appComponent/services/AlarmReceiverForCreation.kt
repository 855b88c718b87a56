/*
 * Handles a broadcast by starting the service intent the creation upload manager builds.
 */
package com.dorririx.appComponent.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorririx.appComponent.activities.di.AppComponentHolder

class AlarmReceiverForCreation : BroadcastReceiver() {

    /**
     * Fetched lazily on first broadcast; the !! throws if dependencies were never set.
     */
    private val creationUploadManager by lazy {
        AppComponentHolder.dependencies!!.invoke().creationUploadManager()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        context.apply {
            startService(creationUploadManager.getServiceIntent(this))
        }
    }

}
